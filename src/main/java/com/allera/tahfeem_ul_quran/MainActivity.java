/*
 * Main reading screen, which pages through the book in a ViewPager whose positions run in reverse
 * page order. Moving to a new position updates the sura and page labels, saves the position as the
 * last page opened and tells the bound MediaService about the page. The drawer lists the suras and
 * one bookmark, and it is redrawn in the chosen Urdu font whenever DataSelector reports a
 * "urdufont" change. The play, pause and stop buttons pass through to MediaService once it is
 * bound. The service calls back through AudioStateMachine.PlayerListener to switch the buttons and
 * the progress bar. Pager positions, not page numbers, are what DataSelector stores for the last
 * page and the bookmark.
 */
package com.allera.tahfeem_ul_quran;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.allera.tahfeem_ul_quran.adapter.SuraPagerAdapter;
import com.allera.tahfeem_ul_quran.data.DataSelector;
import com.allera.tahfeem_ul_quran.fragment.SuraPageFragment;
import com.allera.tahfeem_ul_quran.player.AudioStateMachine;
import com.allera.tahfeem_ul_quran.player.MediaService;
import com.allera.tahfeem_ul_quran.ui.FontSelectionActivity;
import com.allera.tahfeem_ul_quran.ui.LightTypeFace;

import java.util.Observable;
import java.util.Observer;

public class MainActivity extends AppCompatActivity implements Observer, SuraPageFragment.OnFragmentInteractionListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, AudioStateMachine.PlayerListener {

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    private SuraPagerAdapter mSectionsPagerAdapter;
    String[] mSuras;
    TextView mTextViewSuraName;
    TextView mTextViewPage;
    NavigationView mNavigationView;
    View mMediaContainer;
    ImageButton mPlayButton;
    ImageButton mPauseButton;
    ImageButton mStopButton;
    ProgressBar mProgressBar;
    /**
     * Null until the service connection is made, so every call into it is guarded.
     */
    MediaService mService;
    /**
     * Set only on connection, and checked in onDestroy to decide whether to unbind.
     */
    private boolean mBound;
    /**
     * Also marks whether a bind has already been requested.
     */
    MyServiceConnection mMyServiceConnection;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mSectionsPagerAdapter = new SuraPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mTextViewSuraName = findViewById(R.id.textViewSura);
        mTextViewPage = findViewById(R.id.textViewPage);
        mNavigationView = findViewById(R.id.nav_view);
        mMediaContainer = findViewById(R.id.mediaPanel);

        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setOffscreenPageLimit(0);
        mSuras = getResources().getStringArray(R.array.suras);
        mNavigationView.setNavigationItemSelectedListener(this);
        // This listener is attached before refreshData, so the initial jump updates the labels.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are reversed: with 10 pages, position 0 is page 10 and position 3 is
                // page 7.
                int page = mSectionsPagerAdapter.getCount() - position;
                mTextViewPage.setText("صفحہ  " + page);
                // findSura returns a zero-based index into the sura name array, so the label shows
                // index 0 as "1".
                int sura = DataSelector.get().findSura(page);
                String suraName = mSuras[sura];
                mTextViewSuraName.setText((sura + 1) + "   " + suraName);
                // The position is saved rather than the page number, and onCreate hands it back to
                // setCurrentItem as it is.
                DataSelector.get().setLastPageOpened(MainActivity.this, position);
                if (mService != null)
                    mService.pageChange(page);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The initial jump saves its own last page, so the saved one is read before it.
        int bookmark = DataSelector.get().getLastPageOpened(this);
        // Sura 0 is the first sura, so the pager first jumps to where the book begins.
        DataSelector.get().setCurrentSura(0);
        refreshData();
        findViewById(R.id.textViewList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });
        findViewById(R.id.shareAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShare();
            }
        });
        findViewById(R.id.bookMarkAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBookmark();
            }
        });
        findViewById(R.id.settingsAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSettings();
            }
        });
        findViewById(R.id.bookMarkAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBookmark();
            }
        });

        initNavigationMenu();
        associateClickListener(R.id.textViewDebacha);
        associateClickListener(R.id.textViewMulana);
        associateClickListener(R.id.textViewMuqadma);
        // Observed until onDestroy, so a font chosen while this activity is paused (in the
        // settings screen) still rebuilds the menu.
        DataSelector.get().addObserver(this);

        // Restore the last opened page
        // A stored position of 0 is treated as nothing saved. When the position actually changes,
        // the page listener fires and refreshes the labels.
        if (bookmark != 0)
            mViewPager.setCurrentItem(bookmark);

        // The media buttons are looked up only after the saved page is restored; the page listener
        // does not touch them.
        mPlayButton = findViewById(R.id.playButton);
        mPauseButton = findViewById(R.id.pauseButton);
        mStopButton = findViewById(R.id.stopButton);
        mProgressBar = findViewById(R.id.progressBar);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(mViewPager.getCurrentItem());
            }
        });
        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
            }
        });
        mStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop();
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Bound once, on the first start; onDestroy unbinds it.
        if (mMyServiceConnection != null) return;
        Intent intent = new Intent(this, com.allera.tahfeem_ul_quran.player.MediaService.class);
        mMyServiceConnection = new MyServiceConnection();
        bindService(intent, mMyServiceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is removed here, not in onPause, so font updates are still received while
        // another screen is on top.
        DataSelector.get().deleteObserver(this);
        if (mBound) {
            unbindService(mMyServiceConnection);
            mBound = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The media panel is shown again on every return to this screen.
        mMediaContainer.setVisibility(View.VISIBLE);

    }


    private void onShare() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the app link resource, a newline, then whatever DataSelector builds
        // for sharing.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link) + "\n" + DataSelector.get().getShareText(this));
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name));
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_with_friends)));
    }


    /**
     * Every drawer title gets the selected Urdu font, loaded from assets/fonts/<name>. Each title
     * also gets its menu index appended, in place of the one a rebuild finds there.
     */
    void initNavigationMenu() {
        String font = DataSelector.get().getUrduFont(this);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/" + font);
        for (int i = 0; i < mNavigationView.getMenu().size(); i++) {
            MenuItem item = mNavigationView.getMenu().getItem(i);
            // A title such as "X  3" loses its trailing "  3" and becomes "X  " plus the current
            // index. Repeated rebuilds therefore keep one number rather than stacking them.
            SpannableString ss = new SpannableString(item.getTitle().toString().replaceFirst("  \\d+$", "") + "  " + i);
            ss.setSpan(new LightTypeFace("", tf), 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(ss);

        }
        // A stored bookmark of 0 is treated as no bookmark, so the bookmark group stays as the
        // menu defines it.
        if (DataSelector.get().getBookmarkedPage(this) != 0) {
            setBookmarkMenu(DataSelector.get().getBookmarkedPage(MainActivity.this), false);
        }
    }

    /**
     * Stores the current pager position, then shows it in the drawer with the drawer opened and a
     * toast.
     */
    private void onBookmark() {
        int page = mViewPager.getCurrentItem();
        DataSelector.get().setBookmarkedPage(MainActivity.this, page);
        setBookmarkMenu(page, true);
    }

    /**
     * page is a pager position; it is turned back into a page number for the label. With 10 pages,
     * position 3 is shown as page 7. The label always uses the Nafees Nastaleeq font, whatever
     * Urdu font is chosen. The drawer opens only when openDrawer is true, which is the case for a
     * fresh bookmark but not for a menu rebuild.
     */
    private void setBookmarkMenu(int page, boolean openDrawer) {
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/nafeesnastaleeq.ttf");
        MenuItem bookmarkItem;
        mNavigationView.getMenu().setGroupVisible(R.id.bookmarklist, true);
        bookmarkItem = mNavigationView.getMenu().findItem(R.id.bookmarkPage);
        int p = mSectionsPagerAdapter.getCount() - page;
        SpannableString ss = new SpannableString(" صفحہ " + p);
        ss.setSpan(new LightTypeFace("", tf), 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        bookmarkItem.setTitle(ss);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null && openDrawer) {
            drawerLayout.openDrawer(Gravity.END);
            Toast.makeText(this, R.string.bookmarked, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only a second press leaves the activity.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Moves the pager to the first page of DataSelector's current sura. A sura starting on page 1
     * of a 10-page book maps to position 9. The adapter is notified after the jump so its pages
     * are rebuilt.
     */
    private void refreshData() {
        int sura = DataSelector.get().getCurrentSura();
        int beginPage = DataSelector.get().getSuraStartingPage(sura);
        int pos = DataSelector.get().getPagesCount() - beginPage;
        mViewPager.setCurrentItem(pos);
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The sura action is consumed without any effect here.
        if (id == R.id.action_suras) {
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        int id = item.getItemId();
        // Sura items switch the current sura and jump to its first page. The bookmark item jumps
        // straight to the stored pager position.
        if (item.getGroupId() == R.id.suraslist) {
            // Sura menu item ids are consecutive, starting at this id
            DataSelector.get().setCurrentSura(id - R.id.sura_1);
            drawerLayout.closeDrawer(Gravity.END);
            refreshData();
        } else {
            if (item.getGroupId() == R.id.bookmarklist) {
                if (item.getItemId() == R.id.bookmarkPage) {
                    mViewPager.setCurrentItem(DataSelector.getBookmarkedPage(this));
                    if (drawerLayout != null)
                        drawerLayout.closeDrawer(Gravity.END);
                }
            }
        }
        // Returning true marks the item as selected for every item, handled or not.
        return true;
    }


    /**
     * The text views live in the drawer's first header view, so they are looked up there rather
     * than in the activity layout. An id missing from the header is skipped.
     */
    void associateClickListener(int resourceId) {

        View headerView = mNavigationView.getHeaderView(0);
        View view = headerView.findViewById(resourceId);
        if (view != null) {
            view.findViewById(resourceId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Each header entry opens ExtraActivity with its own text file and uses the tapped label's
        // text as the title.
        switch (view.getId()) {
            case R.id.textViewDebacha:
                ExtraActivity.start(MainActivity.this, "debacha.txt", (String) ((TextView) view).getText());
                break;
            case R.id.textViewMuqadma:
                ExtraActivity.start(MainActivity.this, "muqadma.txt", (String) ((TextView) view).getText());
                break;
            case R.id.textViewMulana:
                ExtraActivity.start(MainActivity.this, "mulana.txt", (String) ((TextView) view).getText());
                break;
        }
    }

    @Override
    public void onPageChange(int sura, int page) {
    }

    /**
     * Receives the pager position from the play button and does nothing until the service is
     * bound.
     */
    public void play(int page) {
        if (mService != null)
            mService.play(page);
    }

    @Override
    public void pause() {
        if (mService != null)
            mService.pause();
    }

    @Override
    public void stop() {
        if (mService != null)
            mService.stop();
    }

    @Override
    public void showProgress(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void play(int sura, int page) {

    }

    /**
     * Only the Playing state shows pause and stop; every other state shows just the play button.
     */
    @Override
    public void onStateChange(AudioStateMachine.State prev, AudioStateMachine.State current) {
        if (current instanceof AudioStateMachine.Playing) {
            mPauseButton.setVisibility(View.VISIBLE);
            mStopButton.setVisibility(View.VISIBLE);
            mPlayButton.setVisibility(View.GONE);
        } else {
            mPauseButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            mPlayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    /**
     * Called by the system after bindService. It takes the service from the local binder and
     * registers this activity as the service's player listener, which wires up onStateChange and
     * showProgress.
     */
    public class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            MediaService.LocalBinder binder = (MediaService.LocalBinder) iBinder;
            mService = binder.getService();
            mService.setPlayerListener(MainActivity.this);
            mBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the flag means onDestroy will not call unbindService after a disconnect.
            mBound = false;
        }
    }

    private void onSettings() {
        Intent intent = new Intent(this, FontSelectionActivity.class);
        startActivity(intent);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only the "urdufont" notification rebuilds the menu; other arguments are ignored.
        if (o != null && o instanceof String) {
            if (o.equals("urdufont"))
                initNavigationMenu();
        }
    }
}
