/*
 * Launches MainActivity, checks its first screen, prints the counts and labels it checks and draws
 * the screen to target/start.png. The shown book page is counted from the end as count minus
 * current item, so 558 - 557 gives page 1. NATIVE graphics mode makes the drawn bitmap hold real
 * pixels.
 */
package com.allera.tahfeem_ul_quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.allera.tahfeem_ul_quran.ui.LightTypeFace;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start (README): launches the app, prints its first screen and saves it to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void opensOnFirstPageOfSuraOne() throws Exception {
        MainActivity activity = Host.start().get();
        ViewPager pager = activity.findViewById(R.id.container);
        int page = pager.getAdapter().getCount() - pager.getCurrentItem();
        String suraLabel = ((TextView) activity.findViewById(R.id.textViewSura)).getText().toString();
        String pageLabel = ((TextView) activity.findViewById(R.id.textViewPage)).getText().toString();
        System.out.println("Pages: " + pager.getAdapter().getCount() + ", showing book page " + page
                + ", sura label '" + suraLabel + "', page label '" + pageLabel + "'");
        assertEquals(558, pager.getAdapter().getCount());
        assertEquals(1, page);
        assertEquals("1   الفاتحہ", suraLabel);
        assertEquals("صفحہ  1", pageLabel);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The item after sura_1 must carry exactly one LightTypeFace span in its title.
        Spanned title = (Spanned) nav.getMenu().findItem(R.id.sura_1 + 1).getTitle();
        assertEquals(1, title.getSpans(0, title.length(), LightTypeFace.class).length);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playButton).getVisibility());

        View window = activity.getWindow().getDecorView();
        // The decor view has no size until it is laid out, and Bitmap.createBitmap rejects a zero
        // width, so the wait comes first.
        Host.waitFor(() -> window.getWidth() > 0);
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
