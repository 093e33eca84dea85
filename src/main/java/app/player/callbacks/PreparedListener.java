/*
 * Starts MediaPlayer playback as soon as it is prepared. It then attaches a
 * BufferingUpdateListener, schedules the controls to hide after 5000 ms and hides the loading
 * view.
 */
package app.player.callbacks;

import android.media.MediaPlayer;
import android.view.View;

import org.sopcast.android.SopCast;

public class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final SopCast cast;

    public PreparedListener(SopCast cast) {
        this.cast = cast;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // A new BufferingUpdateListener is attached on every prepare, and it reaches the activity
        // through this object's cast field.
        mp.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
        cast.hideControlsDelayed(5000);
        SopCast.getLoadingView(cast).setVisibility(View.GONE);
    }

}
