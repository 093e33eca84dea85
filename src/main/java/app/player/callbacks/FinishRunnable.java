/*
 * Runnable that finishes the SopCast activity, so the finish can be scheduled like any other task.
 */
package app.player.callbacks;

import org.sopcast.android.SopCast;

public class FinishRunnable implements Runnable {
    public final SopCast cast;

    public FinishRunnable(SopCast cast) {
        this.cast = cast;
    }

    public void run() {
        cast.finish();
    }
}
