/*
 * Dismisses the dialog, then chooses how to leave, based on the trial flag and finishOnDismiss.
 */
package app.player.callbacks;

import android.content.DialogInterface;

import org.sopcast.android.SopCast;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final SopCast cast;
    public final boolean finishOnDismiss;

    public ExitDialogListener(SopCast cast, boolean finishOnDismiss) {
        this.cast = cast;
        this.finishOnDismiss = finishOnDismiss;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // There are three outcomes. In trial builds with finishOnDismiss, message 7 is posted,
        // which MainHandler turns into cast.exit(). In full builds with finishOnDismiss, the
        // activity finishes directly. Without finishOnDismiss, message 8 is posted, which releases
        // and resets the player and clears overlays.
        if (AppConfig.IS_TRIAL && finishOnDismiss) {
            SopCast.uiHandler.sendEmptyMessage(7);
        } else {
            if (finishOnDismiss) {
                cast.finish();
            } else {
                SopCast.uiHandler.sendEmptyMessage(8);
            }
        }
    }
}
