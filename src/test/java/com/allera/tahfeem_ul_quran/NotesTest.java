/*
 * Covers sharing, the header texts and the commentary notes in five tests, each starting
 * MainActivity through Host. dialog finds the note dialog by its tag after the main looper is
 * drained. tap sends a real down and up pair at a text offset, so the link goes through
 * TextViewClickMovement rather than a direct call.
 */
package com.allera.tahfeem_ul_quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allera.tahfeem_ul_quran.fragment.SuraPageFragment;
import com.allera.tahfeem_ul_quran.ui.FontSelectionActivity;
import com.allera.tahfeem_ul_quran.utils.TextViewClickMovement;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7-9: sharing, the introductory texts and the commentary notes. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    static DialogFragment dialog(MainActivity activity) {
        // Idling commits any pending fragment transaction before the tag lookup, so the result is
        // null only when no dialog is showing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    static void tap(TextView view, int offset) {
        Layout layout = view.getLayout();
        // One pixel is added to the glyph's left edge and line top so the touch lands inside that
        // character, not on its boundary.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() + 1;
        float y = layout.getLineTop(layout.getLineForOffset(offset)) + view.getTotalPaddingTop() + 1;
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well under the long-press timeout, so the
        // detector reports a single tap.
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void shareOpensChooserWithLinkAndText() {
        MainActivity activity = Host.start().get();
        activity.findViewById(R.id.shareAction).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_with_friends), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_link) + "\n" + activity.getString(R.string.share_text),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void headerItemOpensItsText() {
        MainActivity activity = Host.start().get();
        TextView mulana = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.textViewMulana);
        mulana.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class, intent).setup().get();
        assertEquals(mulana.getText().toString(), ((TextView) extra.findViewById(R.id.textViewTitle)).getText().toString());
        assertTrue(((TextView) extra.findViewById(R.id.textView)).getText().toString().startsWith("مصنف کے تعارف کا نمونہ"));
        shadowOf(extra).clickMenuItem(android.R.id.home);
        assertTrue(extra.isFinishing());
    }

    @Test
    public void noteLinkOpensDialogWithThatNote() throws Exception {
        MainActivity activity = Host.start().get();
        RecyclerView list = ReadingTest.page(activity, 557).findViewById(R.id.list);
        TextView urdu = list.getChildAt(1).findViewById(R.id.urdu);
        Spanned text = (Spanned) urdu.getText();
        // The tap lands one character past the start of the first URLSpan, so it falls inside the
        // link.
        tap(urdu, text.getSpanStart(text.getSpans(0, text.length(), URLSpan.class)[0]) + 1);
        DialogFragment dialog = dialog(activity);
        View root = dialog.getView();
        assertEquals(" حا شیہ     1", ((TextView) root.findViewById(R.id.textViewHashia)).getText().toString());
        assertTrue(((TextView) root.findViewById(R.id.textView)).getText().toString().startsWith("سورہ 1 کے حاشیہ 1"));
        root.findViewById(R.id.fontButton).performClick();
        assertEquals(FontSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.button).performClick();
        assertNull(dialog(activity));
    }

    @Test
    public void tafseerLinkInTranslationOpensNoteOfItsSura() throws Exception {
        MainActivity activity = Host.start().get();
        WebView web = ReadingTest.page(activity, 557).findViewById(R.id.webView);
        // An ordinary URL is left to the WebView (false). A tafseer.asp URL is always taken over
        // (true), even when, as here with three parameters, no dialog follows.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/a?x=1&y=2"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.tafheemonline.com/tafseer.asp?x=1&y=2&z=3"));
        assertNull(dialog(activity));
        // With two parameters, both 2, the dialog shows note 2 of sura 2.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.tafheemonline.com/tafseer.asp?a=2&b=2"));
        View root = dialog(activity).getView();
        assertEquals(" حا شیہ     2", ((TextView) root.findViewById(R.id.textViewHashia)).getText().toString());
        assertTrue(((TextView) root.findViewById(R.id.textView)).getText().toString().startsWith("سورہ 2 کے حاشیہ 2"));
    }

    @Test
    public void linkWithoutNumberOpensNothing() throws Exception {
        MainActivity activity = Host.start().get();
        ReadingTest.page(activity, 557);
        SuraPageFragment page = (SuraPageFragment) ReadingTest.fragment(activity, 557);
        // Link text with no digits must open no dialog, even when marked as a web URL.
        page.onLinkClicked("حاشیہ", TextViewClickMovement.LinkType.WEB_URL);
        assertNull(dialog(activity));
    }
}
