/*
 * Shows one page as an Arabic ayat list alongside an HTML translation in a WebView, held in a
 * sliding-up panel that a button expands and collapses. onCreateView starts the page load, whose
 * callback installs the adapter and applies the font size, then fills the WebView from
 * DataSelector after swapping in a head that declares a bundled font. Note links open
 * TafseerFragmenDlg either from matching WebView URLs, parsed by loadInWebViewDialog and
 * findNumber, or from numbered links in the Urdu text through onLinkClicked. The fragment observes
 * DataSelector only between onResume and onPause and reapplies the Quran font size on a
 * quranfontsize notification.
 */
package com.allera.tahfeem_ul_quran.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allera.tahfeem_ul_quran.R;
import com.allera.tahfeem_ul_quran.adapter.AyatRecyclerViewAdapter;
import com.allera.tahfeem_ul_quran.data.DataSelector;
import com.allera.tahfeem_ul_quran.models.Page;
import com.allera.tahfeem_ul_quran.utils.Assets;
import com.allera.tahfeem_ul_quran.utils.TextViewClickMovement;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Observable;
import java.util.Observer;

import timber.log.Timber;

public class SuraPageFragment extends BasePagerFragment implements Observer, TextViewClickMovement.OnTextViewClickMovementListener {

    private static final String SURA_PARAM = "sura";
    private static final String PAGE_PARAM = "page";

    /**
     * Starts as the argument sura and is replaced by the loaded page's sura, which note lookups
     * then use.
     */
    private int mSura;
    private int mPage;
    SlidingUpPanelLayout mSlidingUpPanelLayout;
    ImageButton mViewCloseButton;
    private OnFragmentInteractionListener mListener;
    /**
     * Set by the load callback; until then font size changes have no adapter to reach and are
     * dropped.
     */
    private AyatRecyclerViewAdapter mAdapter;
    /**
     * Page number excluded from the sura-start check below.
     */
    final int SURA_TOOBA_PAGE = 402;


    public SuraPageFragment() {
        // Required empty public constructor
    }

    public static SuraPageFragment newInstance(int sura, int page) {
        SuraPageFragment fragment = new SuraPageFragment();
        Bundle args = new Bundle();
        args.putInt(SURA_PARAM, sura);
        args.putInt(PAGE_PARAM, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSura = getArguments().getInt(SURA_PARAM);
            mPage = getArguments().getInt(PAGE_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sura_page, container, false);
        WebView webView = view.findViewById(R.id.webView);
        mViewCloseButton = view.findViewById(R.id.closeButton);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSlidingUpPanelLayout = view.findViewById(R.id.sliding_layout);


        Assets.loadPageAsync(getActivity(), mPage, new Assets.OnPageLoad() {
            @Override
            public void onPageLoad(Page page) {
                // The view may be gone by now, with the activity too.
                if (getView() == null) return;
                if (page != null) {
                    mSura = page.getSuraNo();
                    // A null interaction listener is passed; link clicks come back through
                    // setClickListener instead.
                    AyatRecyclerViewAdapter adapter = new AyatRecyclerViewAdapter(page, page.getAyatList(), null);
                    adapter.setClickListener(SuraPageFragment.this);
                    recyclerView.setAdapter(adapter);
                    mAdapter = adapter;
                    // Applied here because the earlier call in onCreateView runs while mAdapter
                    // may still be null.
                    setQuranFontSize();
                } else {
                    Timber.d("Unable to load page =" + mPage);
                }
            }
        });


        String content = DataSelector.get().getTranslationPage(getActivity(), mPage);
        if (mListener != null) {
            // Reports mSura as it is now, which is the argument value unless the load callback has
            // already run.
            mListener.onPageChange(mSura, mPage);
        }

        // Example: even if DataSelector marks page 402 as a sura start, start is false for it.
        boolean start = DataSelector.get().isSuraStart(mPage) && mPage != SURA_TOOBA_PAGE;


        Log.d("start", "start =" + start + " mPage =" + mPage + " index =" + mSura);


        final String head = "<head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"></head>";
        String customhead = "<head>\n" +
                "    <style>\n" +
                "        @font-face {\n" +
                "            font-family: \'Jameel Noori Nastaleeq\';\n" +
                "            src: url(\'file:///android_res/font/nafeesnastaleeq.ttf\');\n" +
                "        }\n" +
                "        #font {\n" +
                "            font-family: \'Jameel Noori Nastaleeq\';\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>";

        // The replacement is an exact string match, so a page whose head differs in any character
        // keeps its own head and gets no bundled font face.
        content = content.replace(head, customhead);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("file:///android_res/", content, "text/html", "utf-8", null);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Note URLs are handled in the app: returning true stops the WebView from loading
                // them, while false lets it load every other URL itself.
                if (url.startsWith("http://www.tafheemonline.com/tafseer.asp")) {
                    loadInWebViewDialog(url);
                    return true;
                }
                return false;
            }
        });


        mViewCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than COLLAPSED, including anchored or hidden, is collapsed by
                // the button.
                if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else {
                    mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });

        mSlidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelCollapsed(View panel) {
                // Up arrow when collapsed and down arrow when expanded, matching the change the
                // next tap makes.
                mViewCloseButton.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);

            }

            @Override
            public void onPanelExpanded(View panel) {
                mViewCloseButton.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);

            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });

        setQuranFontSize();

        return view;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching fails with an
        // exception.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observing only while resumed pairs with deleteObserver in onPause; the resize here
        // catches changes made while paused.
        DataSelector.get().addObserver(this);
        setQuranFontSize();

    }

    @Override
    public void onPause() {
        super.onPause();
        DataSelector.get().deleteObserver(this);
    }

    private void loadInWebViewDialog(String url) {
        if (!TextUtils.isEmpty(url)) {
            int qindex = url.indexOf("?");
            // Needs a query that starts after at least one character and holds exactly two
            // &-separated parts, first the sura and then the note number. Example: ...?a=2&b=5
            // gives sura 2 and note 5, while one or three parts open nothing.
            if (qindex > 0) {
                String[] parameters = url.substring(qindex + 1).split("&");
                if (null != parameters && parameters.length == 2) {
                    int sura = findNumber(parameters[0]);
                    int hashia = findNumber(parameters[1]);
                    // A part with no readable number arrives here as -1.
                    TafseerFragmenDlg.showDialog(getActivity().getSupportFragmentManager(), sura, hashia);
                }
            }
        }
    }

    /**
     * Reads the integer after the first '=': "a=12" gives 12, while an empty string, no '=', "=12"
     * (with '=' at index 0) or "a=x" all give -1.
     */
    private int findNumber(String s) {
        if (!TextUtils.isEmpty(s)) {
            int equalIndex = s.indexOf("=");
            if (equalIndex > 0) {
                String number = s.substring(equalIndex + 1);
                try {
                    return Integer.parseInt(number);
                } catch (Exception e) {
                    //do nothing
                }
            }
        }
        return -1;
    }


    /**
     * Only onPageChange is called from this fragment.
     */
    public interface OnFragmentInteractionListener {

        void onPageChange(int sura, int page);

        void play(int sura, int page);

        void pause();

        void stop();


    }

    /**
     * The stored preference is a radio-button view id mapped to a dimension, and an unknown value
     * keeps the normal size. getDimension returns pixels, matching the pixel unit the adapter
     * applies.
     */
    private void setQuranFontSize() {
        int fontValue = DataSelector.get().getQuranFontSize(getActivity());
        float newSize = getResources().getDimension(R.dimen.qtext_size_normal);
        switch (fontValue) {
            case R.id.radioButtonExtraLargeQuran:
                newSize = getResources().getDimension(R.dimen.qtext_size_xlarge);
                break;
            case R.id.radioButtonLargeQuran:
                newSize = getResources().getDimension(R.dimen.qtext_size_large);
                break;
            case R.id.radioButtonNormalQuran:
                newSize = getResources().getDimension(R.dimen.qtext_size_normal);
                break;
            default:
                break;
        }
        // Does nothing before the page has loaded.
        if (mAdapter != null) mAdapter.setQuranTextSize(newSize);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only the string argument "quranfontsize" triggers a resize; other notifications are
        // ignored.
        if (null != o && o instanceof String) {
            if (o.equals("quranfontsize")) {
                setQuranFontSize();
            }
        }

    }

    @Override
    public void onLinkClicked(String link, TextViewClickMovement.LinkType linkType) {
        // The link text must be a plain note number; anything else is silently ignored. mSura
        // holds the loaded page's sura once loading has finished.
        try {
            int hashia = Integer.parseInt(link);
            TafseerFragmenDlg.showDialog(getActivity().getSupportFragmentManager(), mSura, hashia);
        } catch (Exception e) {

        }
    }

    @Override
    public void onLongClick(String link) {

    }
}
