package com.allera.tahfeem_ul_quran.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.allera.tahfeem_ul_quran.R;
import com.allera.tahfeem_ul_quran.utils.Assets;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Observable;

/**
 * The app's data and settings. Each book page holds one ruku, so the page index is the number of
 * rukus of each sura: sura s (0-based) begins on book page 1 + the rukus of the suras before it.
 * Observers are told "urdufont", "urdufontsize" or "quranfontsize" when that setting changes.
 */
public class DataSelector extends Observable {

    private static final int[] RUKUS = {1, 40, 20, 24, 16, 20, 24, 10, 16, 11, 10, 12, 6, 7, 6, 16, 12, 12,
            6, 8, 7, 10, 6, 9, 6, 11, 7, 9, 7, 6, 4, 3, 9, 6, 5, 5, 5, 5, 8, 9, 6, 5, 7, 3, 4, 4, 4, 4, 2, 3, 3,
            2, 3, 3, 3, 3, 4, 3, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    private static final int[] SURA_START = new int[RUKUS.length];
    private static final int PAGES_COUNT;

    static {
        int page = 1;
        for (int i = 0; i < RUKUS.length; i++) {
            SURA_START[i] = page;
            page += RUKUS[i];
        }
        PAGES_COUNT = page - 1;
    }

    private static final String PREFS = "settings";
    private static final String LAST_PAGE = "lastpage";
    private static final String BOOKMARK = "bookmark";
    private static final String URDU_FONT = "urdufont";
    private static final String URDU_FONT_SIZE = "urdufontsize";
    private static final String QURAN_FONT_SIZE = "quranfontsize";

    private static final DataSelector sInstance = new DataSelector();

    private int mCurrentSura;

    public static DataSelector get() {
        return sInstance;
    }

    public int getPagesCount() {
        return PAGES_COUNT;
    }

    public int getCurrentSura() {
        return mCurrentSura;
    }

    public void setCurrentSura(int sura) {
        mCurrentSura = sura;
    }

    /** The book page where the 0-based sura begins. */
    public int getSuraStartingPage(int sura) {
        return SURA_START[sura];
    }

    /** The 0-based index of the sura on a book page. */
    public int findSura(int page) {
        int sura = 0;
        while (sura + 1 < SURA_START.length && SURA_START[sura + 1] <= page) sura++;
        return sura;
    }

    /** The ruku of the 0-based sura on a book page. */
    public int getRukuhByPage(int page, int sura) {
        return page - SURA_START[sura] + 1;
    }

    /** Whether a sura begins on the book page that the pager position shows. */
    public boolean isSuraStart(int position) {
        int page = PAGES_COUNT - position;
        return SURA_START[findSura(page)] == page;
    }

    /** The translation HTML of the page that the pager position shows, "" where there is none. */
    public String getTranslationPage(Context context, int position) {
        String html = Assets.read(context, "pages/" + (PAGES_COUNT - position) + ".html");
        return html == null ? "" : html;
    }

    /** Note hashia of the 1-based sura, "" where there is none. */
    public String getTafseerData(Context context, int sura, int hashia) {
        String notes = Assets.read(context, "tafseer/" + sura + ".json");
        try {
            return notes == null ? "" : new JSONObject(notes).optString(String.valueOf(hashia));
        } catch (JSONException e) {
            return "";
        }
    }

    public String getExtraText(Context context, String fileName) {
        return Assets.read(context, fileName);
    }

    public String getShareText(Context context) {
        return context.getString(R.string.share_text);
    }

    public void setLastPageOpened(Context context, int position) {
        prefs(context).edit().putInt(LAST_PAGE, position).apply();
    }

    public int getLastPageOpened(Context context) {
        return prefs(context).getInt(LAST_PAGE, 0);
    }

    public void setBookmarkedPage(Context context, int position) {
        prefs(context).edit().putInt(BOOKMARK, position).apply();
    }

    public static int getBookmarkedPage(Context context) {
        return prefs(context).getInt(BOOKMARK, 0);
    }

    /** The chosen Urdu font's file name under assets/fonts/. */
    public String getUrduFont(Context context) {
        return prefs(context).getString(URDU_FONT, "nafeesnastaleeq.ttf");
    }

    public void setUrduFont(Context context, String fileName) {
        prefs(context).edit().putString(URDU_FONT, fileName).apply();
        changed(URDU_FONT);
    }

    /** The id of the chosen Urdu size's radio button. */
    public int getUrduFontSize(Context context) {
        return prefs(context).getInt(URDU_FONT_SIZE, R.id.radioButtonNormal);
    }

    public void setUrduFontSize(Context context, int id) {
        prefs(context).edit().putInt(URDU_FONT_SIZE, id).apply();
        changed(URDU_FONT_SIZE);
    }

    /** The id of the chosen Quran size's radio button. */
    public int getQuranFontSize(Context context) {
        return prefs(context).getInt(QURAN_FONT_SIZE, R.id.radioButtonNormalQuran);
    }

    public void setQuranFontSize(Context context, int id) {
        prefs(context).edit().putInt(QURAN_FONT_SIZE, id).apply();
        changed(QURAN_FONT_SIZE);
    }

    private void changed(String what) {
        setChanged();
        notifyObservers(what);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
