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
    public final InfoDialog holder;

    public ApkDownloadCallback(SopCast cast, String destFileName, InfoDialog holder) {
        super(null, destFileName);
        this.cast = cast;
        this.holder = holder;
    }

    @Override
    public void onSuccess(File file, Call call, Response response) {
        SopCast.installApk(cast,file);
        Toast.makeText(SopApplication.getAppContext(), "DownLoad Success!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
        holder.buttonPanel.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress((int) (progress * 100));
        holder.buttonPanel.requestFocus();
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        AppUtils.showToast("Download error, retry later!");
        holder.buttonPanel.setVisibility(View.VISIBLE);
        holder.downloadButton.setClickable(true);
        holder.downloadButton.setFocusable(true);
        holder.downloadButton.setFocusableInTouchMode(true);
        if (BuildInfo.versionCode > UpdateTask.UpdateInfo.incompatibleVersion) {
            int color = cast.getResources().getColor(R.color.dialog_btn_text);
            holder.cancelButton.setTextColor(color);
            holder.cancelButton.setFocusable(true);
            holder.cancelButton.setClickable(true);
            holder.cancelButton.setFocusableInTouchMode(true);
        }
    }
}
