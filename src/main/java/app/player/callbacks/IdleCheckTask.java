/*
 * Timer task that posts message 84 while playback is neither stopped nor paused and the app is in
 * the foreground. MainHandler answers 84 by restarting playback.
 */
package app.player.callbacks;

import java.util.TimerTask;

import org.sopcast.android.SopCast;

public class IdleCheckTask extends TimerTask {
    public final SopCast cast;

    public IdleCheckTask(SopCast cast) {
        this.cast = cast;
    }

    @Override
    public void run() {
        if (!SopCast.isStopped(cast)&&!SopCast.isPaused(cast)&&!SopCast.isInBackground()) {
            // Removing pending 84 messages first keeps at most one restart queued, even if the
            // timer fires faster than the handler drains them.
            SopCast.uiHandler.removeMessages(84);
            SopCast.uiHandler.sendEmptyMessage(84);
        }
    }
}
