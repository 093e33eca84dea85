package app.player.callbacks;

import android.content.DialogInterface;

import app.auth.UpdateTask;
import app.dialog.InfoDialog;

import org.sopcast.android.R;
import org.sopcast.android.SopCast;

public class DownloadClickListener implements DialogInterface.OnClickListener {
    public final SopCast cast;
    public final InfoDialog holder;

    public DownloadClickListener(SopCast cast, InfoDialog holder) {
        this.cast = cast;
        this.holder = holder;
    }

    public void onClick(DialogInterface dialog, int which) {
        SopCast.downloadUpdate(cast,UpdateTask.UpdateInfo.release.url, holder);
        holder.downloadButton.setClickable(false);
        holder.downloadButton.setFocusable(false);
        holder.downloadButton.setFocusableInTouchMode(false);
        if (BuildInfo.versionCode > UpdateTask.UpdateInfo.incompatibleVersion) {
            int color = cast.getResources().getColor(R.color.dialog_btn_text);
            holder.cancelButton.setTextColor(color);
            holder.cancelButton.setFocusable(false);
            holder.cancelButton.setClickable(false);
            holder.cancelButton.setFocusableInTouchMode(false);
        }
    }
}
