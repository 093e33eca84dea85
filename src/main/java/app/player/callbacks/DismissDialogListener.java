/*
 * Dialog button handler that simply dismisses the dialog it belongs to; the held SopCast instance
 * plays no part in the click.
 */
package app.player.callbacks;

import android.content.DialogInterface;

import org.sopcast.android.SopCast;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public final SopCast cast;

    public DismissDialogListener(SopCast cast) {
        this.cast = cast;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
