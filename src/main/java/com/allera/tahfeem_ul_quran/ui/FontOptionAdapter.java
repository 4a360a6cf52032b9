/*
 * Shows each font item as a list row whose label is drawn in that font and sized from the stored
 * Urdu size choice. Its mark is tinted green for the font currently stored as the Urdu font and
 * gray otherwise. Tapping a row's mark stores that font through DataSelector, informs the
 * listener, then rebinds every row. Font, tint and size are all read again from DataSelector on
 * each bind, so rows always reflect the last saved values.
 */
package com.allera.tahfeem_ul_quran.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allera.tahfeem_ul_quran.R;
import com.allera.tahfeem_ul_quran.data.DataSelector;
import com.allera.tahfeem_ul_quran.ui.Model.FontContent;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {FontContent.FontItem}.
 */
public class FontOptionAdapter extends RecyclerView.Adapter<FontOptionAdapter.ViewHolder> {

    private final List<FontContent.FontItem> mValues;
    private final OptionFontFragment.OnListFragmentInteractionListener mListener;
    private Context mContext;
    public FontOptionAdapter(Context context, List<FontContent.FontItem> items, OptionFontFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The click handler reads the item from the holder, not from a captured position, so a
        // recycled holder acts on the row it currently shows.
        holder.mItem = mValues.get(position);
        holder.mIdView.setColorFilter( mValues.get(position).isSelected(mContext) ? Color.GREEN : Color.GRAY);
        Typeface myFont;
            // The item's fileName must name an asset under fonts/, and the typeface is loaded
            // again on every bind.
            myFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/"+ mValues.get(position).fileName);
            holder.mContentView.setTypeface(myFont);
        holder.mContentView.setText(mValues.get(position).name);
        setUrduFontSize(holder.mContentView);
        holder.mContentView.invalidate();
        holder.mIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener attached, a tap does nothing at all, not even storing the font.
                if (null != mListener) {
                    DataSelector.get().setUrduFont(mContext, holder.mItem.fileName);
                    mListener.onListFragmentInteraction(holder.mItem);
                    // A full refresh is needed because the previously chosen row must turn gray as
                    // well as this row turning green.
                    FontOptionAdapter.this.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * The stored Urdu size is a radio-button id; for example radioButtonLarge selects
     * utext_size_large, and any unmatched value keeps the normal size.
     */
    private void setUrduFontSize(TextView textView) {
        int urduFontValue = DataSelector.get().getUrduFontSize(mContext);
        float fontSize = mContext.getResources().getDimension(R.dimen.utext_size_normal);
        switch (urduFontValue) {
            case R.id.radioButtonNormal:
                fontSize = mContext.getResources().getDimension(R.dimen.utext_size_normal);
                break;
            case R.id.radioButtonLarge:
                fontSize = mContext.getResources().getDimension(R.dimen.utext_size_large);
                break;
            case R.id.radioButtonExtraLarge:
                fontSize = mContext.getResources().getDimension(R.dimen.utext_size_xlarge);
                break;
        }
        if(textView != null) {
            // getDimension already returns pixels, so the PX unit keeps the value from being
            // scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mIdView;
        public final TextView mContentView;
        public FontContent.FontItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = view.findViewById(R.id.selectedImage);
            mContentView = view.findViewById(R.id.content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
