/*
 * Runs a single MediaPlayer through the states Idle, Ready, Playing, Paused and Stopped. Each
 * public call is handed to the current State object, which acts on the player and switches states
 * through moveToState. Player callbacks also drive transitions: onPrepared moves to Ready and
 * onCompletion moves to Stopped, while buffering progress and errors are passed on to the
 * PlayerListener. Because preparation is asynchronous, mAutoStart carries a play request from Idle
 * or Stopped across to Ready, which then starts playback. The machine starts in Idle. After
 * release the MediaPlayer can no longer be used.
 */
package com.allera.tahfeem_ul_quran.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.allera.tahfeem_ul_quran.TafheemApp;
import com.allera.tahfeem_ul_quran.data.DataSelector;

public class AudioStateMachine implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Last page passed to play or pageChange; the states get the page as an argument instead.
     */
    int mPageNo;
    MediaPlayer mMediaPlayer;
    /**
     * Stays empty until the first Idle.play. Once it is non-empty the player already has a source,
     * so the next Idle.play resets the player first.
     */
    String mCurrentUrl = "";
    State mCurrentState;
    TafheemApp mTafheemApp;
    /**
     * Set just before an async prepare and cleared by Ready.start after it starts playback.
     */
    public boolean mAutoStart;
    private final PlayerListener mPlayerListener;

    /**
     * showProgress(true) is sent while preparing; showProgress(false) is sent on prepared, on
     * error, or on a failed setup.
     */
    public interface PlayerListener{
        void showProgress(boolean progress);
        void onStateChange(State old,State current);
        void onBufferingUpdate(int buffer);
    }
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        mPlayerListener.onBufferingUpdate(percent);
    }

    /**
     * start runs after a state has become current and the listener has been told. Only Ready
     * overrides it.
     */
    public abstract class State {
        public void start() {

        }

        abstract void pageChange(int pageno);

        abstract void play(int pageno);

        abstract void pause();

        abstract void stop();

    }

    public AudioStateMachine(TafheemApp tafheemApp,PlayerListener listener) {
        mTafheemApp = tafheemApp;
        mCurrentState = new Idle();
        // Created once and reused for every track; every callback is routed back to this object.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mPlayerListener = listener;
    }
    /**
     * The state is assigned and the listener notified before start runs. start can switch again:
     * onPrepared enters Ready, Ready.start calls play, and the listener then receives (Ready,
     * Playing) from inside this call.
     */
    void moveToState(State newstate){
        State old = mCurrentState;
        mCurrentState = newstate;
        Log.d("AudioPlayer","State :"+ mCurrentState.getClass().getCanonicalName());
        mPlayerListener.onStateChange(old,mCurrentState);
        mCurrentState.start();
    }
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        moveToState(new Stopped());
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mPlayerListener.showProgress(false);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mPlayerListener.showProgress(false);
        moveToState(new Ready());

    }

    public void release(){
        mMediaPlayer.release();
    }
    public void play(int pageno) {
        Log.d("AudioPlayer Playing","State :"+ mCurrentState.getClass().getCanonicalName());
        // The state acts first, and only then is mPageNo updated.
        mCurrentState.play(pageno);
        mPageNo = pageno;

    }

    public void pageChange(int pageno) {
        mPageNo = pageno;
        mCurrentState.pageChange(pageno);
    }

    public void stop() {
        Log.d("AudioPlayer Stopping","State :"+ mCurrentState.getClass().getCanonicalName());
        mCurrentState.stop();
    }

    public void pause() {
        Log.d("AudioPlayer Pausing","State :"+ mCurrentState.getClass().getCanonicalName());
        mCurrentState.pause();
    }

    public class Idle extends State {

        @Override
        void pageChange(int pageno) {

        }

        @Override
        void play(int pageno) {


            // pages are indexed from the end of the book
            int tpageno = 558 - pageno;
            int sura = DataSelector.get().findSura(tpageno);
            int rukoh = DataSelector.get().getRukuhByPage(tpageno, sura);
            sura += 1;
            Log.d("Player","page:" + tpageno + "sura:" + sura + "rukoh:" + rukoh);
            boolean playingprev = false;
            if(!TextUtils.isEmpty(mCurrentUrl)){
                playingprev = true;
            }

            // The sura is padded to three digits and the rukoh to two, so sura 2, rukoh 5 is
            // written as 002 and 05.
            String url = String.format("https://audio-cdn.example/audio/%03d/%02d.mp3", sura, rukoh);
            String url_tq = String.format("https://audio-mirror.example/audio/%03d/%02d.mp3", sura, rukoh);
            // The second address is used only if the proxy already caches it; otherwise the first
            // is kept, cached or not.
            if(TafheemApp.get().getProxy().isCached(url_tq)) {
                url = url_tq;
            } else if(TafheemApp.get().getProxy().isCached(url)) {
            }
            mCurrentUrl = TafheemApp.get().getProxy().getProxyUrl(url);

            Log.d("Player",mCurrentUrl);
            try {
                // setDataSource is allowed only on a player in its idle state, so a player that
                // already held a source must be reset first.
                if(playingprev){
                    mMediaPlayer.reset();
                }
                mMediaPlayer.setDataSource(mCurrentUrl);
                mAutoStart = true;
                mPlayerListener.showProgress(true);
                // onPrepared then moves to Ready, which sees mAutoStart and starts playback.
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the machine stays in Idle, so a later play tries again from scratch.
                mPlayerListener.showProgress(false);
            }
        }

        @Override
        void pause() {
        }

        @Override
        void stop() {
        }
    }

    public class Ready extends State {
        @Override
        public void start() {
            super.start();
            if(mAutoStart){
                // This is the outer play, so it also sets mPageNo to 0.
                play(0);
                mAutoStart = false;
            }
        }

        @Override
        void play(int pageno) {
            mMediaPlayer.start();
            moveToState(new Playing());
        }

        @Override
        void pageChange(int pageno) {
            try {
                // Returns to Idle without stopping the player; the next play resets it because
                // mCurrentUrl is already set.
                moveToState(new Idle());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        void pause() {

        }

        @Override
        void stop() {

        }
    }

    public class Playing extends State {
        @Override
        void stop() {
            try {
                mMediaPlayer.stop();
                moveToState(new Stopped());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        void pause() {
            try {
                mMediaPlayer.pause();
                moveToState(new Paused());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A play request while already playing does nothing.
         */
        @Override
        void play(int pageno) {

        }

        @Override
        void pageChange(int pageno) {
            try {
                // The player is stopped and the machine goes back to Idle, so the next play loads
                // the new page's audio.
                mMediaPlayer.stop();
                moveToState(new Idle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class Paused extends State {
        @Override
        void stop() {
            try {
                mMediaPlayer.stop();
                moveToState(new Stopped());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        void pause() {
        }

        @Override
        void play(int pageno) {
            // Resumes from where the pause left off.
            mMediaPlayer.start();
            moveToState(new Playing());
        }

        @Override
        void pageChange(int pageno) {
            // Does not stop the player; Idle.play resets it before loading the new source.
            moveToState(new Idle());
        }

    }

    /**
     * Reached through stop from Playing or Paused, or through onCompletion.
     */
    public class Stopped extends State {
        @Override
        void stop() {

        }

        @Override
        void pause() {

        }

        @Override
        void play(int pageno) {
            try {
                mAutoStart = true;
                // This prepares the same source again, since a stopped MediaPlayer must be
                // prepared before start. showProgress comes after prepareAsync, so a failure never
                // shows progress and falls back to Idle, which plays anew: a player that completed
                // or failed cannot be prepared again without a reset.
                mMediaPlayer.prepareAsync();
                mPlayerListener.showProgress(true);
            } catch (Exception e) {
                e.printStackTrace();
                moveToState(new Idle());
                mCurrentState.play(pageno);
            }
        }

        @Override
        void pageChange(int pageno) {
            // A page change discards the stopped source; the next play starts fresh from Idle.
            moveToState(new Idle());
        }
    }
}
