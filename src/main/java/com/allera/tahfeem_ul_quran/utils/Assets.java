/*
 * Turns a pager position into a book page and loads that page's ayat from assets. loadPageAsync
 * queues loadPage on one background thread and posts the result to the main looper. loadPage gets
 * its text through read, which returns null when the asset cannot be opened, and parses that JSON
 * into a Page of Ayat. Both a missing file and bad JSON reach the listener as a null page.
 */
package com.allera.tahfeem_ul_quran.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allera.tahfeem_ul_quran.data.DataSelector;
import com.allera.tahfeem_ul_quran.models.Ayat;
import com.allera.tahfeem_ul_quran.models.Page;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Reads the app's data from assets/: a page's ayat from pages/N.json, N being the book page.
 */
public class Assets {

    /**
     * A single thread runs the loads one at a time, in the order they were asked for.
     */
    private static final Executor sLoader = Executors.newSingleThreadExecutor();

    public interface OnPageLoad {
        void onPageLoad(Page page);
    }

    /**
     * Reads the page that the pager position shows off the main thread, and answers on the main
     * thread, with null where the data holds no such page.
     */
    public static void loadPageAsync(Context activity, final int position, final OnPageLoad listener) {
        // The application context is kept, so queued work holds no reference to the activity.
        final Context context = activity.getApplicationContext();
        final Handler mainThread = new Handler(Looper.getMainLooper());
        sLoader.execute(new Runnable() {
            @Override
            public void run() {
                final Page page = loadPage(context, position);
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPageLoad(page);
                    }
                });
            }
        });
    }

    static Page loadPage(Context context, int position) {
        // Positions count back from the end: position 0 reads the file of the last page, and
        // position getPagesCount() - 1 reads pages/1.json.
        String json = read(context, "pages/" + (DataSelector.get().getPagesCount() - position) + ".json");
        if (json == null) return null;
        try {
            JSONObject page = new JSONObject(json);
            JSONArray ayat = page.getJSONArray("ayat");
            List<Ayat> ayatList = new ArrayList<>();
            for (int i = 0; i < ayat.length(); i++) {
                JSONObject item = ayat.getJSONObject(i);
                // "commentary" is required; an ayah without it throws, and the whole page comes
                // back null. "english" is optional and becomes an empty string when absent.
                JSONArray notes = item.getJSONArray("commentary");
                ArrayList<String> commentary = new ArrayList<>();
                for (int j = 0; j < notes.length(); j++) commentary.add(notes.getString(j));
                ayatList.add(new Ayat(item.getInt("number"), item.getString("text"),
                        item.getString("translation"), item.optString("english"), commentary));
            }
            // A missing "bismillah" key counts as false.
            return new Page(page.getInt("sura"), page.optBoolean("bismillah"), ayatList);
        } catch (JSONException e) {
            Timber.e(e, "Bad page data at position %d", position);
            return null;
        }
    }

    /** The text of an asset file, or null where there is none. */
    public static String read(Context context, String name) {
        try (InputStream in = context.getAssets().open(name);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            // Reading stops once read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
