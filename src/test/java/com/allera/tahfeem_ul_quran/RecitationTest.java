/*
 * Drives MainActivity's play, pause and stop buttons against Robolectric's MediaPlayer and checks
 * the source it is given, its state and which buttons show. A create listener keeps the latest
 * player's shadow in the static player field. The knows helper registers a URL with a 1000 ms
 * duration and a 100 ms preparation delay. Idling the main looper 150 ms therefore ends
 * preparation, and a further 1500 ms ends playback. A URL must be registered before the play click
 * that uses it.
 */
package com.allera.tahfeem_ul_quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.allera.tahfeem_ul_quran.player.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Job 11: recitation. MediaPlayer is the host's: it is told of the URLs it will be given, and a call
 * in a state that Android refuses throws as it does there.
 */
@RunWith(RobolectricTestRunner.class)
public class RecitationTest {

    /**
     * Filled with a three-digit sura and a two-digit index: position 556, book page 2, plays (2,
     * 1), and position 555, book page 3, plays (2, 2).
     */
    static final String URL = "https://audio-cdn.example/audio/%03d/%02d.mp3";

    static ShadowMediaPlayer player;

    static void knows(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(1000, 100));
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each argument is the View visibility constant expected for the play, pause and stop buttons,
     * in that order.
     */
    static void assertShown(MainActivity activity, int play, int pause, int stop) {
        assertEquals(play, activity.findViewById(R.id.playButton).getVisibility());
        assertEquals(pause, activity.findViewById(R.id.pauseButton).getVisibility());
        assertEquals(stop, activity.findViewById(R.id.stopButton).getVisibility());
    }

    @Test
    public void playRecitesTheCurrentPage() {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            player = shadow;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        MainActivity activity = Host.start().get();
        ViewPager pager = activity.findViewById(R.id.container);
        pager.setCurrentItem(556);
        knows(String.format(URL, 2, 1));
        activity.findViewById(R.id.playButton).performClick();
        assertEquals(DataSource.toDataSource(String.format(URL, 2, 1)), player.getDataSource());
        // The progress bar shows while the source prepares and hides once the 100 ms delay has
        // passed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        idleFor(150);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertShown(activity, View.GONE, View.VISIBLE, View.VISIBLE);

        // Pausing and stopping both leave only the play button shown.
        activity.findViewById(R.id.pauseButton).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertShown(activity, View.VISIBLE, View.GONE, View.GONE);
        activity.findViewById(R.id.playButton).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        activity.findViewById(R.id.stopButton).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        assertShown(activity, View.VISIBLE, View.GONE, View.GONE);

        pager.setCurrentItem(555);
        knows(String.format(URL, 2, 2));
        activity.findViewById(R.id.playButton).performClick();
        assertEquals(DataSource.toDataSource(String.format(URL, 2, 2)), player.getDataSource());
        idleFor(150);
        assertShown(activity, View.GONE, View.VISIBLE, View.VISIBLE);
        idleFor(1500);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
        assertShown(activity, View.VISIBLE, View.GONE, View.GONE);
        // Playing again after completion puts the player back into preparation, with the progress
        // bar shown.
        activity.findViewById(R.id.playButton).performClick();
        assertEquals(ShadowMediaPlayer.State.PREPARING, player.getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void serviceIsBoundOnceAndAwaited() {
        TafheemApp app = TafheemApp.get();
        // A full lifecycle that includes a restart must leave no service connection bound on the
        // application.
        Host.start().pause().stop().restart().start().resume().pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        // With MediaService unbindable, the three buttons must still respond without a service and
        // end with only play shown.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MediaService.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.playButton).performClick();
        activity.findViewById(R.id.pauseButton).performClick();
        activity.findViewById(R.id.stopButton).performClick();
        assertShown(activity, View.VISIBLE, View.GONE, View.GONE);
    }
}
