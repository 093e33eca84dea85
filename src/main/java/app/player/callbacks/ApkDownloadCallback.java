/*
 * Handles an APK download started from the update dialog. Each progress report hides the dialog's
 * buttons and fills its progress bar. On success the file goes to SopCast.installApk and a toast
 * is shown. On error the download button is made clickable again, undoing what
 * DownloadClickListener did. The cancel button is re-enabled only when the running build is newer
 * than the incompatible version.
 */
package app.player.callbacks;

import android.view.View;
import android.widget.Toast;

import com.lzy.okgo.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import app.auth.UpdateTask;
import app.util.AppUtils;
import app.dialog.InfoDialog;

import org.sopcast.android.R;
import org.sopcast.android.SopApplication;
import org.sopcast.android.SopCast;

public class ApkDownloadCallback extends FileCallback {
    public final SopCast cast;
    public final InfoDialog updateDialog;

    public ApkDownloadCallback(SopCast cast, String destFileName, InfoDialog updateDialog) {
        super(null, destFileName);
        this.cast = cast;
        this.updateDialog = updateDialog;
    }

    @Override
    public void onSuccess(File file, Call call, Response response) {
        SopCast.installApk(cast,file);
        Toast.makeText(SopApplication.getAppContext(), "DownLoad Success!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
        updateDialog.buttonPanel.setVisibility(View.GONE);
        updateDialog.progressBar.setVisibility(View.VISIBLE);
        // The float progress is scaled by 100 and truncated, e.g. 0.375 becomes 37 on the bar.
        updateDialog.progressBar.setProgress((int) (progress * 100));
        // Runs on every progress report, so these visibility and focus changes are repeated each
        // time.
        updateDialog.buttonPanel.requestFocus();
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        AppUtils.showToast("Download error, retry later!");
        updateDialog.buttonPanel.setVisibility(View.VISIBLE);
        updateDialog.downloadButton.setClickable(true);
        updateDialog.downloadButton.setFocusable(true);
        updateDialog.downloadButton.setFocusableInTouchMode(true);
        // This is the same version test DownloadClickListener uses before locking the cancel
        // button, so the lock and unlock happen under the same condition.
        if (BuildInfo.versionCode > UpdateTask.UpdateInfo.incompatibleVersion) {
            int color = cast.getResources().getColor(R.color.dialog_btn_text);
            updateDialog.cancelButton.setTextColor(color);
            updateDialog.cancelButton.setFocusable(true);
            updateDialog.cancelButton.setClickable(true);
            updateDialog.cancelButton.setFocusableInTouchMode(true);
        }
    }
}
