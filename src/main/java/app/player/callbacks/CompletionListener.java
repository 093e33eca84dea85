/*
 * Reacts to MediaPlayer reaching the end of a stream according to the current play type. BSLIVE
 * only refreshes the last-action timestamp. BSPALYBACK and BSVOD mark playback ended, stop the
 * video view and clear the prepared flag. Any other type pauses and remembers the position.
 */
package app.player.callbacks;

import android.media.MediaPlayer;

import org.sopcast.android.SopCast;

public class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final SopCast cast;

    public CompletionListener(SopCast cast) {
        this.cast = cast;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        SopCast.setLastActionTimestamp(cast, System.nanoTime());

        if (SopCast.getVideoType(cast) == PrefKeys.PlayType.BSLIVE){
            SopCast.setLastActionTimestamp(cast, System.nanoTime());
        }else if (SopCast.getVideoType(cast) == PrefKeys.PlayType.BSPALYBACK || SopCast.getVideoType(cast) == PrefKeys.PlayType.BSVOD){
            SopCast.setPlaybackEnded(cast,true);
            SopCast.videoView.stopPlayback();
            SopCast.setPlayPrepared(cast, false);
        }else {
            // A position of 0, or one equal to the duration, leaves nothing to resume, so the
            // player is left untouched.
            if (cast.videoPosition != 0 && cast.videoDuration != cast.videoPosition) {
                SopCast.setLastActionTimestamp(cast, System.nanoTime());
                cast.pausedPosition = cast.videoPosition;
                SopCast.videoView.pause();
            }
        }
    }
}
