/*
 * Dialog button handler that only dismisses its dialog; onClick never uses the stored SopCast
 * reference.
 */
package app.player.callbacks;

import android.content.DialogInterface;

import org.sopcast.android.SopCast;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public final SopCast cast;

    public CancelDialogListener(SopCast cast) {
        this.cast = cast;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
