package com.allera.tahfeem_ul_quran.ui.Model;

import android.content.Context;

import com.allera.tahfeem_ul_quran.data.DataSelector;

import java.util.Arrays;
import java.util.List;

/**
 * The Urdu fonts offered in the font settings, each a file under assets/fonts/.
 */
public class FontContent {

    public static final List<FontItem> ITEMS = Arrays.asList(
            new FontItem("nafeesnastaleeq.ttf", "نفیس نستعلیق"),
            new FontItem("NafeesWebNaskh.ttf", "نفیس نسخ"),
            new FontItem("noorehira.ttf", "نور حرا"),
            new FontItem("PDMS.ttf", "پی ڈی ایم ایس"));

    public static class FontItem {
        public final String fileName;
        public final String name;

        public FontItem(String fileName, String name) {
            this.fileName = fileName;
            this.name = name;
        }

        /** Whether this is the stored Urdu font. */
        public boolean isSelected(Context context) {
            return fileName.equals(DataSelector.get().getUrduFont(context));
        }
    }
}
