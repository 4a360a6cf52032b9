/*
 * Lays out a page's rows for a RecyclerView: an optional Bismillah row followed by one row per
 * ayat, all kept in a single mixed list. getItemViewType picks the row kind from the object's
 * class, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item and
 * hands it to the render overload for that kind. The adapter holds a selected position, a text
 * size and a link click listener; the setters for the selection and the size rebind every row so
 * the change shows at once.
 */
package com.allera.tahfeem_ul_quran.adapter;

import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allera.tahfeem_ul_quran.R;
import com.allera.tahfeem_ul_quran.fragment.QPageFragment;
import com.allera.tahfeem_ul_quran.models.Ayat;
import com.allera.tahfeem_ul_quran.models.Bimillah;
import com.allera.tahfeem_ul_quran.models.Page;
import com.allera.tahfeem_ul_quran.utils.TextViewClickMovement;

import java.util.ArrayList;
import java.util.List;

public class AyatRecyclerViewAdapter extends RecyclerView.Adapter<AyatRecyclerViewAdapter.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType; a ViewHolder looks up only the views of the kind it
     * was built for.
     */
    static final int AYAT = 1;
    static final int BISMILLAH = 0;
    private final List<Object> fullList;
    private final QPageFragment.OnListFragmentInteractionListener mListener;
    private final Page page;
    private TextViewClickMovement.OnTextViewClickMovementListener clickListener;
    /**
     * Adapter position of the highlighted row, compared against positions, not ayat numbers: on a
     * Bismillah page position 0 is the Bismillah, so an index of 1 highlights the first ayat. It
     * is -1 at first and -2 after setStopped, and neither matches any position.
     */
    int selectedAyat = -1;
    /**
     * Text size in pixels for the Arabic text; 0 keeps the size from the layout.
     */
    private float quranTextSize;


    public AyatRecyclerViewAdapter( Page page, List<Ayat> items, QPageFragment.OnListFragmentInteractionListener listener) {
        this.page = page;
        mListener = listener;
        fullList = new ArrayList<>();
        // The Bismillah object goes first, so on such pages every ayat sits one position later.
        if (page.isBismillahPage()) fullList.add(new Bimillah());
        fullList.addAll(items);
    }

    public void setClickListener(TextViewClickMovement.OnTextViewClickMovementListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case BISMILLAH: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_bismillah, parent, false);
                break;
            }
            case AYAT: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_ayat, parent, false);
                break;
            }
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == BISMILLAH) {
            render((Bimillah) fullList.get(position), holder, position);
        } else {
            render((Ayat) fullList.get(position), holder, position);
        }
    }

    private void render(Bimillah bimillah, final ViewHolder holder, int position) {
        holder.tvBismillah.setSelected(position == selectedAyat);
    }

    private void render(Ayat ayat, final ViewHolder holder, int position) {
        holder.mItem = ayat;
        // The string is parsed as HTML, so markup in the ayat text is rendered, and the ayat
        // number is appended between two ornamental characters after the text.
        Spanned text = Html.fromHtml(ayat.getText() + "\uFD3F" + ayat.getNumber() + "\uFD3E");
        holder.tvArabic.setText(text);
        if (quranTextSize > 0) holder.tvArabic.setTextSize(TypedValue.COMPLEX_UNIT_PX, quranTextSize);
        holder.tvArabic.setSelected(position == selectedAyat);
        holder.tvUrdu.setText(ayat.getLinkUrduSpanned());
        holder.tvUrdu.setLinksClickable(true);

        // A new movement method on each bind picks up whatever listener was set last; links in the
        // Urdu text report through it.
        holder.tvUrdu.setMovementMethod(new TextViewClickMovement(clickListener, holder.itemView.getContext()));

        holder.tvArabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the Arabic text are currently ignored.
            }
        });
    }

    @Override
    public int getItemCount() {
        return fullList.size();
    }

    public void setPlaying(int ayatIndex) {
        selectedAyat = ayatIndex;
        notifyDataSetChanged();
    }

    public void setQuranTextSize(float size) {
        quranTextSize = size;
        notifyDataSetChanged();
    }

    /**
     * The argument is not read; -2 matches no position, so after the rebind no row is selected.
     */
    public void setStopped(int ayatIndex) {
        selectedAyat = -2;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = fullList.get(position);
        // Any item other than a Bimillah is treated as an ayat row, including objects of other
        // classes.
        if (item instanceof Bimillah) return BISMILLAH;
        if (item instanceof Ayat) return AYAT;
        return AYAT;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView tvArabic;
        public TextView tvUrdu;
        public TextView tvBismillah;

        public Ayat mItem;

        public ViewHolder(View view, int viewType) {
            super(view);
            mView = view;

            // Views of the other kind stay null, so render code must touch only the fields of its
            // own kind.
            if (viewType == AYAT) {
                tvArabic = view.findViewById(R.id.content);
                tvUrdu = view.findViewById(R.id.urdu);
            }

            if (viewType == BISMILLAH) {
                tvBismillah = view.findViewById(R.id.textViewBismillah);
            }
        }

        @Override
        public String toString() {
            // Falls back to the Bismillah text for rows that have no Arabic view.
            return super.toString() + " '" + (tvArabic != null ? tvArabic : tvBismillah).getText() + "'";
        }
    }
}
