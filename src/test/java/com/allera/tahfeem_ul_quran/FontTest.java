/*
 * A single test runs the font settings flow from end to end. It opens a page and a note dialog and
 * records the current typefaces. Then it starts the settings activity from the intent that
 * MainActivity fired and checks the default choices. It picks the second font, a large Urdu size
 * and an extra-large Quran size, checking the stored values and the open views after each.
 * Finally, a fresh settings activity must show the stored choices.
 */
package com.allera.tahfeem_ul_quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allera.tahfeem_ul_quran.data.DataSelector;
import com.allera.tahfeem_ul_quran.fragment.TafseerFragmenDlg;
import com.allera.tahfeem_ul_quran.ui.FontSelectionActivity;
import com.allera.tahfeem_ul_quran.ui.LightTypeFace;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 10: the font settings. */
@RunWith(RobolectricTestRunner.class)
public class FontTest {

    /**
     * Reads the colour of the filter on a row's selectedImage; the asserts expect GREEN for the
     * stored font and GRAY for the others.
     */
    static int tint(RecyclerView list, int row) {
        ImageView image = list.getChildAt(row).findViewById(R.id.selectedImage);
        return shadowOf((PorterDuffColorFilter) image.getColorFilter()).getColor();
    }

    /**
     * Applies the first LightTypeFace span in the sura_1 menu title to a new paint and returns the
     * typeface it sets.
     */
    static Typeface menuFont(MainActivity activity) {
        Spanned title = (Spanned) ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.sura_1).getTitle();
        TextPaint paint = new TextPaint();
        title.getSpans(0, title.length(), LightTypeFace.class)[0].updateDrawState(paint);
        return paint.getTypeface();
    }

    @Test
    public void choicesAreStoredAndFollowed() throws Exception {
        ActivityController<MainActivity> main = Host.start();
        MainActivity activity = main.get();
        RecyclerView pageList = ReadingTest.page(activity, 557).findViewById(R.id.list);
        TafseerFragmenDlg.showDialog(activity.getSupportFragmentManager(), 1, 1);
        Host.settle(pageList);
        TextView note = NotesTest.dialog(activity).getView().findViewById(R.id.textView);
        TextView listLabel = activity.findViewById(R.id.textViewList);
        Typeface before = listLabel.getTypeface();
        Typeface menuBefore = menuFont(activity);

        activity.findViewById(R.id.settingsAction).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Pausing main stands in for it going to the background while settings is in front, and it
        // is resumed later.
        main.pause();
        FontSelectionActivity settings = Robolectric.buildActivity(FontSelectionActivity.class, intent).setup().get();
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonNormal)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonNormalQuran)).isChecked());
        RecyclerView fonts = (RecyclerView) settings.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        Host.settle(fonts);
        // Four rows, one for each entry in FontContent.ITEMS.
        assertEquals(4, fonts.getChildCount());
        assertEquals(Color.GREEN, tint(fonts, 0));
        assertEquals(Color.GRAY, tint(fonts, 1));

        fonts.getChildAt(1).findViewById(R.id.selectedImage).performClick();
        Host.settle(fonts);
        assertEquals("NafeesWebNaskh.ttf", DataSelector.get().getUrduFont(settings));
        assertEquals(Color.GRAY, tint(fonts, 0));
        assertEquals(Color.GREEN, tint(fonts, 1));
        // assertNotSame compares identity, so this checks that a new Typeface object was applied
        // to the label and the menu.
        assertNotSame(before, listLabel.getTypeface());
        assertNotSame(menuBefore, menuFont(activity));

        float large = settings.getResources().getDimension(R.dimen.utext_size_large);
        ((RadioButton) settings.findViewById(R.id.radioButtonLarge)).setChecked(true);
        Host.settle(fonts);
        assertEquals(R.id.radioButtonLarge, DataSelector.get().getUrduFontSize(settings));
        // A delta of 0 demands the exact size from the dimen resource, and the same is required of
        // the font row and the open note.
        assertEquals(large, ((TextView) settings.findViewById(R.id.textView2)).getTextSize(), 0);
        assertEquals(large, ((TextView) fonts.getChildAt(0).findViewById(R.id.content)).getTextSize(), 0);
        assertEquals(large, note.getTextSize(), 0);

        float quran = settings.getResources().getDimension(R.dimen.qtext_size_xlarge);
        ((RadioButton) settings.findViewById(R.id.radioButtonExtraLargeQuran)).setChecked(true);
        assertEquals(R.id.radioButtonExtraLargeQuran, DataSelector.get().getQuranFontSize(settings));
        assertEquals(quran, ((TextView) settings.findViewById(R.id.textView3)).getTextSize(), 0);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        // The page list must show the Quran size only after main resumes, so the change is checked
        // on the way back.
        main.resume();
        Host.settle(pageList);
        assertEquals(quran, ((TextView) pageList.getChildAt(1).findViewById(R.id.content)).getTextSize(), 0);

        main.pause().stop().destroy();
        // Built without an intent after main is destroyed, so the checked radio buttons can only
        // come from the stored settings.
        FontSelectionActivity again = Robolectric.buildActivity(FontSelectionActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radioButtonLarge)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radioButtonExtraLargeQuran)).isChecked());
    }
}
