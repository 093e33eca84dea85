/*
 * Runs on its own thread and fetches the update endpoint's JSON. It stores the url, version code,
 * version name and incompatible version in the static UpdateInfo fields, then sends message 9999
 * to SopCast.handler. Failures are ignored unless a manual check is in progress; in that case the
 * flag is cleared and an error toast is posted to the main thread.
 */
package app.auth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.GetRequest;

import java.io.IOException;

import okhttp3.Response;

import app.util.AppUtils;

import org.sopcast.android.SopCast;

public class UpdateTask extends Thread {
    public static class UpdateInfo {
        public static int incompatibleVersion;
        public static int versionCode;
        public static String versionName;
        public static Release release;

        public static class Release {
            public String url;
        }
    }

    @Override
    public void run() {
        // try-with-resources closes the response, and with it the body, on every path, including
        // the throw for a non-success status.
        try (Response response = new GetRequest(LoginManager.getServiceUrl(LoginManager.Endpoint.UPDATE)).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            JSONObject info = JSON.parseObject(response.body().string());
            UpdateInfo.Release release = new UpdateInfo.Release();
            release.url = info.getString("url");
            UpdateInfo.incompatibleVersion = info.getIntValue("incompatibleVersion");
            UpdateInfo.versionCode = info.getIntValue("versionCode");
            UpdateInfo.versionName = info.getString("versionName");
            // release is assigned last, after the other fields.
            UpdateInfo.release = release;
            SopCast.handler.sendEmptyMessage(9999);
        } catch (Exception e) {
            // A failed automatic check stays silent, and manualUpdate is left unchanged.
            if (!SopCast.manualUpdate) return;
            SopCast.manualUpdate = false;
            // The toast is posted through the handler because this code runs off the main thread.
            SopCast.handler.post(() -> AppUtils.showToast("Check update error!"));
        }
    }
}
