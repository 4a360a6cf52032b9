/*
 * Owns one AudioStateMachine, created in onCreate with the app and this service as its listener,
 * and released in onDestroy. Bound clients reach the service through LocalBinder and call play,
 * pause, stop and pageChange, each passed straight to the machine. The machine's callbacks come
 * back to the service, which forwards them to whatever listener was last set, and drops them while
 * none is set.
 */
package com.allera.tahfeem_ul_quran.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.allera.tahfeem_ul_quran.TafheemApp;

/**
 * Runs the recitation's AudioStateMachine for the activity bound to it, passing the machine's
 * state changes and progress on to the listener that was set.
 */
public class MediaService extends Service implements AudioStateMachine.PlayerListener {

    public class LocalBinder extends Binder {
        /**
         * Returns the service object itself, so a client can only use it from within the same
         * process.
         */
        public MediaService getService() {
            return MediaService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private AudioStateMachine mStateMachine;
    private AudioStateMachine.PlayerListener mPlayerListener;

    @Override
    public void onCreate() {
        super.onCreate();
        mStateMachine = new AudioStateMachine((TafheemApp) getApplication(), this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The machine is released before super.onDestroy so the player is freed while the service
        // still exists.
        mStateMachine.release();
        super.onDestroy();
    }

    public void setPlayerListener(AudioStateMachine.PlayerListener listener) {
        mPlayerListener = listener;
    }

    public void play(int position) {
        mStateMachine.play(position);
    }

    public void pause() {
        mStateMachine.pause();
    }

    public void stop() {
        mStateMachine.stop();
    }

    public void pageChange(int page) {
        mStateMachine.pageChange(page);
    }

    @Override
    public void showProgress(boolean progress) {
        // A callback that arrives before setPlayerListener, or after it was set to null, is lost,
        // not queued; the same holds for the other two callbacks.
        if (mPlayerListener != null) mPlayerListener.showProgress(progress);
    }

    @Override
    public void onStateChange(AudioStateMachine.State old, AudioStateMachine.State current) {
        if (mPlayerListener != null) mPlayerListener.onStateChange(old, current);
    }

    @Override
    public void onBufferingUpdate(int buffer) {
        if (mPlayerListener != null) mPlayerListener.onBufferingUpdate(buffer);
    }
}
