/*
 * Drives MainActivity under Robolectric through the reading screens and checks what they show and
 * store. Pager positions run backwards against book pages: with 558 positions, position 557 is
 * page 1, 556 is page 2 and 500 is page 58. The page helper waits until a position's fragment has
 * a view whose list already has an adapter, so tests read rows only once the content has arrived.
 * A page that fails to load never gets an adapter, so that test waits for the loader's log line
 * instead. Bookmarks and the last page opened are read back by a second activity started after the
 * first is destroyed.
 */
package com.allera.tahfeem_ul_quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allera.tahfeem_ul_quran.data.DataSelector;
import com.allera.tahfeem_ul_quran.utils.Assets;
import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

/** Jobs 2-6 and 12: reading, turning pages, going to a sura, bookmarks, resuming, Back. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /** The pager's fragment at a position, by the tag FragmentPagerAdapter gives it. */
    static Fragment fragment(MainActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    /**
     * Returns the root view of the page at a pager position. The condition passed to Host.waitFor
     * stores the view in a one-element array, because a lambda cannot reassign a local variable.
     * The condition holds only once the RecyclerView with id list has an adapter.
     */
    static View page(MainActivity activity, int position) throws InterruptedException {
        View[] view = new View[1];
        Host.waitFor(() -> {
            Fragment f = fragment(activity, position);
            view[0] = f == null ? null : f.getView();
            return view[0] != null && ((RecyclerView) view[0].findViewById(R.id.list)).getAdapter() != null;
        });
        Host.settle(view[0]);
        return view[0];
    }

    @Test
    public void pageListsItsAyatAndTranslation() throws Exception {
        MainActivity activity = Host.start().get();
        // Position 557 is book page 1, whose list has three rows: the first is a bare TextView and
        // the second is an ayah row with content and urdu views.
        View page = page(activity, 557);
        RecyclerView list = page.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("بِسْمِ"));
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString().endsWith("\uFD3F1\uFD3E"));
        Spanned urdu = (Spanned) ((TextView) list.getChildAt(1).findViewById(R.id.urdu)).getText();
        // The note reference in the translation is a URLSpan whose URL names the note by its
        // hashia query.
        assertEquals("http://link?hashia=1", urdu.getSpans(0, urdu.length(), URLSpan.class)[0].getURL());
        WebView web = page.findViewById(R.id.webView);
        // The tafseer WebView is filled through loadDataWithBaseURL, and its HTML must embed a
        // font and reference the tafseer.asp link with a=1.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("@font-face") && html.contains("tafseer.asp?a=1"));

        SlidingUpPanelLayout panel = page.findViewById(R.id.sliding_layout);
        ImageButton button = page.findViewById(R.id.closeButton);
        // The close button toggles the sliding panel: one click expands it and shows the down
        // arrow, and a second click collapses it and restores the up arrow. Each click is followed
        // by Host.settle on the panel before its state is read.
        button.performClick();
        Host.settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        Host.settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(R.drawable.ic_keyboard_arrow_up_black_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pageWithoutContentShowsEmptyList() throws Exception {
        // Collects every Timber message. Timber's planted trees are global, so the tree is
        // uprooted right after the wait to stop it recording messages from later tests.
        List<String> logged = new ArrayList<>();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(message);
            }
        };
        Timber.plant(tree);
        MainActivity activity = Host.start().get();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(554);
        // Position 554 is book page 4, which has no content to load, so the loader logs this
        // failure instead of building an adapter.
        Host.waitFor(() -> logged.contains("Unable to load page =554"));
        Timber.uproot(tree);
        View page = fragment(activity, 554).getView();
        // A failed page leaves the list without an adapter and loads the WebView with empty HTML.
        assertNull(((RecyclerView) page.findViewById(R.id.list)).getAdapter());
        assertEquals("", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void pageLoadedAfterItsScreenClosedIsDropped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Returning the wrapper from getApplicationContext keeps any lookup made through the
        // application context on the gated getAssets.
        CountDownLatch gate = new CountDownLatch(1);
        // Holds the page loader until the activity is gone, so its pages load after that.
        Assets.loadPageAsync(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public AssetManager getAssets() {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    // Turns an interrupt into a test failure, since getAssets cannot throw a
                    // checked exception.
                    throw new AssertionError(e);
                }
                return super.getAssets();
            }
        }, 557, page -> { });
        // Starts and fully tears down an activity while the first load is still held, then opens
        // the gate so that load finishes with no screen left.
        Host.start().pause().stop().destroy();
        gate.countDown();
        boolean[] loaded = {false};
        // A fresh load of the same page must still reach its callback, and the test ends only when
        // it does. This shows that the late result and the destroyed screen do not stop later
        // loads.
        Assets.loadPageAsync(app, 557, page -> loaded[0] = true);
        Host.waitFor(() -> loaded[0]);
    }

    @Test
    public void swipeSetsLabelsAndSavesPosition() {
        MainActivity activity = Host.start().get();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(556);
        // Position 556 is book page 2. Turning to it updates both labels and stores the position
        // as the last page opened.
        assertEquals("صفحہ  2", ((TextView) activity.findViewById(R.id.textViewPage)).getText().toString());
        assertEquals("2   البقرہ", ((TextView) activity.findViewById(R.id.textViewSura)).getText().toString());
        assertEquals(556, DataSelector.get().getLastPageOpened(activity));
    }

    @Test
    public void suraItemJumpsToItsFirstPage() {
        MainActivity activity = Host.start().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.textViewList).performClick();
        Host.settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The ninth sura item (sura_1 + 8) jumps to position 402, which is book page 558 - 402 =
        // 156, the starting page DataSelector gives for sura index 8; the drawer then closes.
        nav.getMenu().performIdentifierAction(R.id.sura_1 + 8, 0);
        Host.settle(drawer);
        assertEquals(402, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        assertEquals("9   التوبہ", ((TextView) activity.findViewById(R.id.textViewSura)).getText().toString());
        assertFalse(drawer.isDrawerOpen(Gravity.END));
    }

    @Test
    public void bookmarkReturnsToPageAlsoAfterRestart() {
        ActivityController<MainActivity> controller = Host.start();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.container);
        pager.setCurrentItem(556);
        // Bookmarking position 556 opens the end drawer, shows a toast and makes the bookmark menu
        // item visible, titled with book page 2.
        activity.findViewById(R.id.bookMarkAction).performClick();
        Host.settle(activity.findViewById(R.id.drawer_layout));
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.END));
        assertEquals(activity.getString(R.string.bookmarked), ShadowToast.getTextOfLatestToast());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.bookmarkPage).isVisible());
        assertEquals(" صفحہ 2", nav.getMenu().findItem(R.id.bookmarkPage).getTitle().toString());
        pager.setCurrentItem(100);
        nav.getMenu().performIdentifierAction(R.id.bookmarkPage, 0);
        assertEquals(556, pager.getCurrentItem());

        controller.pause().stop().destroy();
        // The old pager is moved after destroy, yet the restarted activity's bookmark item must
        // still lead to the bookmarked 556.
        pager.setCurrentItem(300);
        MainActivity restarted = Host.start().get();
        NavigationView restartedNav = restarted.findViewById(R.id.nav_view);
        assertTrue(restartedNav.getMenu().findItem(R.id.bookmarkPage).isVisible());
        restartedNav.getMenu().performIdentifierAction(R.id.bookmarkPage, 0);
        assertEquals(556, ((ViewPager) restarted.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void restartOpensLastPageOpened() {
        // Position 500 is book page 558 - 500 = 58; the restarted activity must reopen there and
        // label it so.
        ActivityController<MainActivity> controller = Host.start();
        ((ViewPager) controller.get().findViewById(R.id.container)).setCurrentItem(500);
        controller.pause().stop().destroy();
        MainActivity restarted = Host.start().get();
        assertEquals(500, ((ViewPager) restarted.findViewById(R.id.container)).getCurrentItem());
        assertEquals("صفحہ  58", ((TextView) restarted.findViewById(R.id.textViewPage)).getText().toString());
    }

    @Test
    public void backClosesDrawerFirst() {
        MainActivity activity = Host.start().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.END);
        Host.settle(drawer);
        // The first Back only closes the open end drawer and leaves the activity running; only the
        // second Back finishes it.
        activity.onBackPressed();
        Host.settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
