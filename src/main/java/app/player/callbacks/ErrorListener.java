/*
 * Handles MediaPlayer errors by stopping the video view and stamping the last-action time.
 * Returning true marks the error as handled, so MediaPlayer does not go on to call the completion
 * listener.
 */
package app.player.callbacks;

import android.media.MediaPlayer;

import org.sopcast.android.SopCast;

public class ErrorListener implements MediaPlayer.OnErrorListener {
    public final SopCast cast;

    public ErrorListener(SopCast cast) {
        this.cast = cast;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        SopCast.videoView.stopPlayback();
        SopCast.setLastActionTimestamp(cast, System.nanoTime());
        return true;
    }
}
