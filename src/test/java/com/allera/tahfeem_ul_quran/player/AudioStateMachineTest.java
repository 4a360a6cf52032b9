/*
 * Exercises AudioStateMachine directly, recording the simple class name of each new state and the
 * last progress flag its listener reports. The play helper registers a source with no preparation
 * delay and asks the machine to play position 557, which is book page 1. It then idles the main
 * looper so preparation completes. The first test walks through allowed and ignored transitions.
 * The second puts a file where the cache looks for page 1 and expects playback from that file.
 */
package com.allera.tahfeem_ul_quran.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.allera.tahfeem_ul_quran.TafheemApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The state machine's rules, with MediaPlayer told of the sources it is given. */
@RunWith(RobolectricTestRunner.class)
public class AudioStateMachineTest {

    static final String PAGE_1 = "https://audio-cdn.example/audio/001/01.mp3";

    final List<String> states = new ArrayList<>();
    boolean progress;
    ShadowMediaPlayer player;
    AudioStateMachine machine;

    @Before
    public void setUp() {
        // Every MediaPlayer created after setUp replaces the shadow kept in player.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        machine = new AudioStateMachine(TafheemApp.get(), new AudioStateMachine.PlayerListener() {
            @Override
            public void showProgress(boolean show) {
                progress = show;
            }

            @Override
            public void onStateChange(AudioStateMachine.State old, AudioStateMachine.State current) {
                states.add(current.getClass().getSimpleName());
            }

            @Override
            public void onBufferingUpdate(int buffer) {
            }
        });
    }

    void play(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new MediaInfo(1000, 0));
        machine.play(557);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statesFollowTheirRules() {
        // Pause, stop and page change before any play are ignored, so no state is reported.
        machine.pause();
        machine.stop();
        machine.pageChange(1);
        assertTrue(states.isEmpty());

        play(PAGE_1);
        assertEquals(List.of("Ready", "Playing"), states);
        // A second play while already playing reports nothing new.
        machine.play(557);
        assertEquals(2, states.size());
        machine.stop();
        machine.play(557);
        // After a stop, play shows progress until the looper runs the preparation, then hides it.
        assertTrue(progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress);
        assertEquals(List.of("Ready", "Playing", "Stopped", "Ready", "Playing"), states);
        assertEquals(DataSource.toDataSource(PAGE_1), player.getDataSource());

        machine.pause();
        // A page change while paused drops back to Idle, and an error from the player afterwards
        // must leave progress hidden.
        machine.pageChange(2);
        assertEquals("Idle", states.get(states.size() - 1));
        player.invokeErrorListener(1, 0);
        assertFalse(progress);
    }

    @Test
    public void cachedPagePlaysFromTheCacheFolder() throws Exception {
        // The file sits in the video-cache folder under the name expected for the page 1 URL.
        // HttpProxyCacheServer.getProxyUrl returns a file URI for any URL whose file exists there.
        File cached = new File(TafheemApp.get().getCacheDir(), "video-cache/_audio_001_01.mp3");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        play(Uri.fromFile(cached).toString());
        assertEquals(DataSource.toDataSource(Uri.fromFile(cached).toString()), player.getDataSource());
        assertEquals("Playing", states.get(states.size() - 1));
    }
}
