package com.allera.tahfeem_ul_quran;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.allera.tahfeem_ul_quran.player.MediaService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Does the host's part that Robolectric leaves out, for the start and the tests. */
public class Host {

    /** Binds MediaService's real binder (Robolectric's bindService creates no service), then launches MainActivity as Android would. */
    public static ActivityController<MainActivity> start() {
        TafheemApp app = (TafheemApp) RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                Robolectric.setupService(MediaService.class).onBind(null));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main thread until the condition holds (pages load on a background thread). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Lets drawers and sliding panels settle: Robolectric never draws, so nothing calls computeScroll. */
    public static void settle(View view) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }
}
