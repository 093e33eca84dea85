/*
 * Handles ExoPlayer events the way CompletionListener, ErrorListener and PreparedListener do for
 * MediaPlayer. Only state changes and errors get a response; the other callbacks are empty. An
 * ended stream refreshes the last-action timestamp and, for BSPALYBACK and BSVOD, marks playback
 * ended, stops the player with a reset and clears the prepared flag. Errors stop the player and
 * stamp the last-action time.
 */
package app.player.callbacks;

import android.view.View;

import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import org.sopcast.android.SopCast;

public class PlayerEventListener implements Player.EventListener {
    public final SopCast cast;

    public PlayerEventListener(SopCast cast) {
        this.cast = cast;
    }

    @Override
    public void onTimelineChanged(Timeline timeline,   @Nullable Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Unlike CompletionListener, play types other than these three get no pause when the
        // stream ends.
        if (playbackState == Player.STATE_ENDED) {
            SopCast.setLastActionTimestamp(cast, System.nanoTime());
            if (SopCast.getVideoType(cast) == PrefKeys.PlayType.BSLIVE) {
                SopCast.setLastActionTimestamp(cast, System.nanoTime());
            } else if (SopCast.getVideoType(cast) == PrefKeys.PlayType.BSPALYBACK || SopCast.getVideoType(cast) == PrefKeys.PlayType.BSVOD) {
                SopCast.setPlaybackEnded(cast, true);
                // stop(true) also resets the player, so it drops the current media and position.
                SopCast.exoPlayer.stop(true);
                SopCast.setPlayPrepared(cast, false);
            }

        }

        // This runs on every state change while playWhenReady is set, including buffering and the
        // ended state above. It hides the loading view and schedules the controls to hide after
        // 5000 ms.
        if (playWhenReady) {
            cast.hideControlsDelayed(5000);
            SopCast.getLoadingView(cast).setVisibility(View.GONE);
        }

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        SopCast.exoPlayer.stop();
        SopCast.setLastActionTimestamp(cast, System.nanoTime());
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
