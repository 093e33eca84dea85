// Stand-in for OkGo 2.x FileCallback: writes the body to destFileDir/destFileName, reporting
// downloadProgress on the main looper as bytes arrive. A null dir means "download" under external storage.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(Response response) throws Exception {
        File dir = destFileDir != null ? new File(destFileDir)
                : new File(Environment.getExternalStorageDirectory(), "download");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // A null name throws here, whereas OkGo 2.x takes the file name from the response or URL.
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long start = SystemClock.elapsedRealtime();
        long lastReport = 0;
        long current = 0;
        long reported = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= 100) {
                    lastReport = now;
                    reported = current;
                    report(current, total, start, now);
                }
            }
        }
        if (reported != current) {
            report(current, total, start, SystemClock.elapsedRealtime());
        }
        return file;
    }

    private void report(long current, long total, long start, long now) {
        float progress = total > 0 ? (float) current / total : 0f;
        long speed = current * 1000 / Math.max(1, now - start);
        mainHandler.post(() -> downloadProgress(current, total, progress, speed));
    }
}
