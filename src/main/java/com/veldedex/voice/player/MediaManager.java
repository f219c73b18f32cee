/*
 * Wraps a single MediaPlayer, created on first use, with its own IDLE, PREPARING and PREPARED
 * state, and forwards events to one listener. A caller sets a path with resetPath; start or seekTo
 * then prepares it asynchronously. onPrepared starts playback, applies any pending start percent
 * and starts a 200 ms progress loop on the main-thread handler. pause, stop, completion and error
 * remove that loop. The listener must be set before any call that reports, since every report
 * calls it directly.
 */
package com.veldedex.voice.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one file or url at a time and reports its state; progress and seeks are in percent.
 */
public class MediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Tracks preparation here so that isPlaying and seekTo know whether the player may be started
     * or sought.
     */
    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private OnMediaPlayerListener listener;
    private String path;
    private int state = IDLE;
    /**
     * Percent to jump to once preparation finishes. seekTo sets it while not prepared, and
     * onPrepared clears it after use.
     */
    private int startPercent;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                // Integer percent: 45000 ms into 180000 ms gives 25. max(1, ...) avoids dividing
                // by zero for a duration of 0 or -1. Multiplying first keeps precision and stays
                // within int for positions under about 5.9 hours.
                listener.onMediaPlayerProgress(player.getCurrentPosition() * 100 / Math.max(1, player.getDuration()));
                // Reschedules itself only while playing, so the loop ends on its own once playback
                // stops.
                handler.postDelayed(this, 200);
            }
        }
    };

    public MediaManager(Context context) {
        this.context = context;
    }

    // Drops what plays now without reporting it.
    public MediaManager resetPath(String path) {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.reset();
        }
        // IDLE makes the next seekTo prepare the new path instead of seeking the old one;
        // startPercent is left as it was.
        state = IDLE;
        this.path = path;
        return this;
    }

    public MediaManager setOnMediaPlayerListener(OnMediaPlayerListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
            }
            // reset first, so a player in any state can take a new data source.
            player.reset();
            player.setDataSource(context, Uri.parse(path));
            player.prepareAsync();
            state = PREPARING;
            // Buffering is reported only once, as 0; no later percentages are sent.
            listener.onMediaPlayerBuffering(0);
        } catch (Exception e) {
            e.printStackTrace();
            state = IDLE;
            listener.onMediaPlayerError();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = PREPARED;
        // Starts, then seeks: a startPercent of 40 on a 10000 ms file seeks to 4000 ms.
        mp.start();
        mp.seekTo(mp.getDuration() * startPercent / 100);
        startPercent = 0;
        listener.onMediaPlayerPrepared();
        handler.post(progressTask);
    }

    public boolean isPlaying() {
        // State is checked first, so a null or unprepared player is never queried.
        return state == PREPARED && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTask);
            listener.onMediaPlayerPause();
        }
    }

    // Plays on from percent of the length, preparing again when stopped.
    public void seekTo(int percent) {
        // When prepared, resumes and seeks at once, then restarts the progress loop so only one
        // copy runs.
        if (state == PREPARED) {
            player.start();
            player.seekTo(player.getDuration() * percent / 100);
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        } else {
            // Otherwise remembers the percent for onPrepared. While PREPARING, the call only
            // updates that target.
            startPercent = percent;
            if (state == IDLE && path != null) {
                start();
            }
        }
    }

    /**
     * Does nothing and reports nothing when already idle.
     */
    public void stop() {
        if (state != IDLE) {
            handler.removeCallbacks(progressTask);
            player.reset();
            state = IDLE;
            listener.onMediaPlayerStop();
        }
    }

    /**
     * Makes no listener call; after this, start creates a new player.
     */
    public void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        state = IDLE;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // State stays PREPARED, so a later seekTo plays the same prepared file again from the
        // given percent.
        handler.removeCallbacks(progressTask);
        listener.onMediaPlayerComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTask);
        state = IDLE;
        listener.onMediaPlayerError();
        // Returning true tells MediaPlayer the error was handled, so onCompletion does not follow
        // it.
        return true;
    }

    /**
     * Every callback has an empty default, so a listener overrides only the events it shows.
     */
    public interface OnMediaPlayerListener {
        default void onMediaPlayerProgress(int progress) {
        }

        default void onMediaPlayerComplete() {
        }

        default void onMediaPlayerError() {
        }

        default void onMediaPlayerPause() {
        }

        default void onMediaPlayerStop() {
        }

        default void onMediaPlayerBuffering(int percent) {
        }

        default void onMediaPlayerPrepared() {
        }
    }
}
