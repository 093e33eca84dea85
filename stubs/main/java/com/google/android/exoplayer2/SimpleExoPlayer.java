// Stand-in for ExoPlayer 2 SimpleExoPlayer: decodes nothing. prepare() goes BUFFERING then READY,
// the position runs on SystemClock.elapsedRealtime() while ready and playing, and every event
// reaches the listeners on the main looper.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    /**
     * ExoPlayer 2 defines this value as C.TIME_UNSET rather than on SimpleExoPlayer.
     */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long clockBase;
    private int generation;

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(Uri uri) {
        final int prepared = ++generation;
        setState(STATE_BUFFERING);
        positionMs = 0;
        main.post(() -> {
            if (prepared == generation) {
                // Becomes READY one main-looper turn after prepare with nothing loaded, whereas
                // ExoPlayer 2 reaches READY only once media has buffered.
                setState(STATE_READY);
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        rebase();
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public long getCurrentPosition() {
        if (playWhenReady && state == STATE_READY) {
            return positionMs + SystemClock.elapsedRealtime() - clockBase;
        }
        return positionMs;
    }

    @Override
    public long getDuration() {
        // Always unknown in this stub, while ExoPlayer 2 gives the media's duration once it is
        // known.
        return TIME_UNSET;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        clockBase = SystemClock.elapsedRealtime();
        main.post(() -> {
            for (EventListener l : listeners) {
                l.onSeekProcessed();
            }
        });
    }

    @Override
    public void stop() {
        stop(false);
    }

    @Override
    public void stop(boolean reset) {
        generation++;
        setState(STATE_IDLE);
        if (reset) {
            positionMs = 0;
        }
    }

    @Override
    public void release() {
        generation++;
        rebase();
        state = STATE_IDLE;
        listeners.clear();
        main.removeCallbacksAndMessages(null);
    }

    private void rebase() {
        positionMs = getCurrentPosition();
        clockBase = SystemClock.elapsedRealtime();
    }

    private void setState(int newState) {
        rebase();
        if (state != newState) {
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        final boolean play = playWhenReady;
        final int now = state;
        main.post(() -> {
            for (EventListener l : listeners) {
                l.onPlayerStateChanged(play, now);
            }
        });
    }
}
