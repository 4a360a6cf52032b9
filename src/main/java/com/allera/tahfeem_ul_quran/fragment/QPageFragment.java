/*
 * Shows one page's ayat as a scrolling list and reacts to bus events aimed at that page.
 * newInstance stores the page number in the arguments, onCreate reads it back, and onCreateView
 * binds the views, registers on the event bus and starts loading the page; the load callback then
 * builds the adapter. A PageChangeEvent for this page forwards the loaded page to the host
 * activity, and a PlayingEvent highlights and scrolls to the given row. The register in
 * onCreateView is undone in onDestroyView, so events arrive only while a view exists.
 */
package com.allera.tahfeem_ul_quran.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allera.tahfeem_ul_quran.R;
import com.allera.tahfeem_ul_quran.adapter.AyatRecyclerViewAdapter;
import com.allera.tahfeem_ul_quran.events.PageChangeEvent;
import com.allera.tahfeem_ul_quran.events.PlayingEvent;
import com.allera.tahfeem_ul_quran.models.Ayat;
import com.allera.tahfeem_ul_quran.models.Page;
import com.allera.tahfeem_ul_quran.utils.AppEventBus;
import com.allera.tahfeem_ul_quran.utils.Assets;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class QPageFragment extends Fragment {
    private static final String ARG_PAGE_NO = "pageno";
    @BindView(R.id.list)
    RecyclerView recyclerView;
    /**
     * Stays null until the load callback runs, and also after a failed load.
     */
    Page page;
    Unbinder unbinder;
    LinearLayoutManager linearLayoutManager;
    /**
     * Null until the page has loaded; the playing handler checks it before use.
     */
    AyatRecyclerViewAdapter adapter;
    private int pageNo;
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public QPageFragment() {
    }

    @SuppressWarnings("unused")
    public static QPageFragment newInstance(int pageNo) {
        QPageFragment fragment = new QPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_NO, pageNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageNo = getArguments().getInt(ARG_PAGE_NO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ayat_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, which ties event delivery to the life of
        // this view.
        AppEventBus.getBus().register(this);
        Context context = view.getContext();
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        Assets.loadPageAsync(getActivity(), pageNo, new Assets.OnPageLoad() {
            @Override
            public void onPageLoad(Page newPage) {
                // The view, and the bound recyclerView with it, may be gone by now.
                if (getView() == null) return;
                page = newPage;
                if (page != null) {
                    // The adapter keeps the listener that is attached at the moment loading
                    // finishes.
                    adapter = new AyatRecyclerViewAdapter(page, page.getAyatList(), mListener);
                    recyclerView.setAdapter(adapter);
                } else {
                    Timber.d("Unable to load page =" + pageNo);
                }
            }
        });


        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails here with an
        // exception.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound recyclerView, which is why the load callback checks getView
        // before touching it.
        unbinder.unbind();
        AppEventBus.getBus().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageChangeEvent pageChangeEvent) {
        // If loading has not finished, page is still null and null is passed on.
        if (pageNo == pageChangeEvent.getPageNo()) {
            mListener.updateSura("", page);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayingEvent(PlayingEvent event) {
        if (pageNo == event.getPageNo()) {
            if (null != adapter) {
                // The ayat index is used as an adapter position both for the highlight and for the
                // scroll, so on a Bismillah page it counts the Bismillah row as 0.
                adapter.setPlaying(event.getAyatIndex());
                linearLayoutManager.scrollToPosition(event.getAyatIndex());
            }
        }
    }


    /**
     * Callbacks the host activity provides; this fragment itself calls only updateSura and hands
     * the listener on to the adapter.
     */
    public interface OnListFragmentInteractionListener {

        void onPageChange(Page page);

        void updateSura(String text, Page page);

        void openTafseer(Ayat ayat, String text, int index);

        void play(Page page);

        void pause();

        void stop();
    }
}
