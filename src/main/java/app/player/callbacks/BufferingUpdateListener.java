/*
 * Updates the position and duration labels and the progress bar whenever MediaPlayer reports
 * buffering, but only for the BSPALYBACK and BSVOD play types. It reaches the activity through the
 * PreparedListener that registers it.
 */
package app.player.callbacks;

import android.media.MediaPlayer;

import app.util.AppUtils;

import org.sopcast.android.SopCast;

public class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    public final PreparedListener preparedListener;

    public BufferingUpdateListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (SopCast.getVideoType(preparedListener.cast) == PrefKeys.PlayType.BSPALYBACK || SopCast.getVideoType(preparedListener.cast) == PrefKeys.PlayType.BSVOD) {
            preparedListener.cast.videoPosition = SopCast.videoView.getCurrentPosition();
            preparedListener.cast.videoDuration = SopCast.videoView.getDuration();
            // A zero duration means the stream length is not known yet; skipping that case avoids
            // dividing by zero.
            if (preparedListener.cast.videoDuration > 0) {
                // Gives the percent played, e.g. position 30000 ms of duration 120000 ms gives 25;
                // positions are divided by 1000 for the second-based labels.
                int vodProgress = (int) (preparedListener.cast.videoPosition * 100 / preparedListener.cast.videoDuration);
                SopCast.getPositionView(preparedListener.cast).setText(AppUtils.formatTime(preparedListener.cast.videoPosition / 1000));
                SopCast.getDurationView(preparedListener.cast).setText(AppUtils.formatTime(preparedListener.cast.videoDuration / 1000));
                SopCast.getProgressBar(preparedListener.cast).setProgress(vodProgress);
                // The buffering percent goes to the secondary progress, so played and buffered
                // amounts share one bar.
                SopCast.getProgressBar(preparedListener.cast).setSecondaryProgress(percent);
            }
        }
    }
}
