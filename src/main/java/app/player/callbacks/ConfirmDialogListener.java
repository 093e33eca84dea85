/*
 * Dialog button handler that stops playback through SopCast.stopPlay, clears the prepared flag,
 * and only then dismisses the dialog.
 */
package app.player.callbacks;

import android.content.DialogInterface;

import org.sopcast.android.SopCast;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final SopCast cast;

    public ConfirmDialogListener(SopCast cast) {
        this.cast = cast;
    }

    public void onClick(DialogInterface dialog, int which) {
        SopCast.stopPlay(cast);
        SopCast.setPlayPrepared(cast, false);
        dialog.dismiss();
    }
}
