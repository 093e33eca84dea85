/*
 * Timer task that posts message 999 to SopCast.uiHandler. MainHandler answers 999 by writing the
 * formatted current time to the clock view, so the view is never touched from the timer thread.
 */
package app.player.callbacks;

import java.util.TimerTask;

import org.sopcast.android.SopCast;

public class ClockUpdateTask extends TimerTask {
    public final SopCast cast;

    public ClockUpdateTask(SopCast cast) {
        this.cast = cast;
    }

    public void run() {
        SopCast.uiHandler.sendEmptyMessage(999);
    }
}
