/*
 * Starts the update download from UpdateTask.UpdateInfo.release.url and locks the update dialog's
 * buttons so no second download can be started. ApkDownloadCallback.onError unlocks them again.
 */
package app.player.callbacks;

import android.content.DialogInterface;

import app.auth.UpdateTask;
import app.dialog.InfoDialog;

import org.sopcast.android.R;
import org.sopcast.android.SopCast;

public class DownloadClickListener implements DialogInterface.OnClickListener {
    public final SopCast cast;
    public final InfoDialog updateDialog;

    public DownloadClickListener(SopCast cast, InfoDialog updateDialog) {
        this.cast = cast;
        this.updateDialog = updateDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        SopCast.downloadUpdate(cast,UpdateTask.UpdateInfo.release.url, updateDialog);
        updateDialog.downloadButton.setClickable(false);
        updateDialog.downloadButton.setFocusable(false);
        updateDialog.downloadButton.setFocusableInTouchMode(false);
        // The cancel button is locked only when the running build is above incompatibleVersion,
        // the same test ApkDownloadCallback uses when unlocking it.
        if (BuildInfo.versionCode > UpdateTask.UpdateInfo.incompatibleVersion) {
            int color = cast.getResources().getColor(R.color.dialog_btn_text);
            updateDialog.cancelButton.setTextColor(color);
            updateDialog.cancelButton.setFocusable(false);
            updateDialog.cancelButton.setClickable(false);
            updateDialog.cancelButton.setFocusableInTouchMode(false);
        }
    }
}
