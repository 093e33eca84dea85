// Stand-in for the TVBus P2P engine: for a tvcar://<id> address it reports onStart, then onInfo every
// second with a rising buffer until stop(), and onPrepared with loopback hls/ts addresses on port
// System.getProperty("tvcore.port", "8902") once the buffer is full. Events come, in order, from the
// engine's own thread.
package com.tvbus.engine;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TVCore {
    private static final String SCHEME = "tvcar://";

    private final ScheduledExecutorService engine = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "tvcore");
        t.setDaemon(true);
        return t;
    });
    private final Random random = new Random();
    private final String port = System.getProperty("tvcore.port", "8902");
    private TVListener listener;
    private ScheduledFuture<?> infoTask;

    public TVCore() {
    }

    public void setTVListener(TVListener listener) {
        this.listener = listener;
    }

    public void init() {
        post(() -> listener.onInited("{\"tvcore\":1,\"port\":" + port + "}"));
    }

    public synchronized void start(final String url) {
        cancelInfo();
        post(() -> listener.onStart("{\"url\":\"" + url + "\"}"));
        if (!url.startsWith(SCHEME)) {
            post(() -> listener.onStop("{\"errno\":-1}"));
            return;
        }
        String base = "http://127.0.0.1:" + port + "/" + url.substring(SCHEME.length());
        infoTask = engine.scheduleAtFixedRate(new Runnable() {
            int buffer;

            @Override
            public void run() {
                boolean filling = buffer < 100;
                buffer = Math.min(100, buffer + 20 + random.nextInt(10));
                int rate = 150000 + random.nextInt(100000);
                listener.onInfo("{\"buffer\":" + buffer + ",\"download_rate\":" + rate + "}");
                if (filling && buffer == 100) {
                    listener.onPrepared("{\"hls\":\"" + base + ".m3u8\",\"ts\":\"" + base + ".ts\"}");
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        cancelInfo();
        post(() -> listener.onStop("{\"errno\":0}"));
    }

    public synchronized void quit() {
        cancelInfo();
        post(() -> {
            listener.onQuit("{\"errno\":0}");
            engine.shutdown();
        });
    }

    private void cancelInfo() {
        if (infoTask != null) {
            infoTask.cancel(false);
            infoTask = null;
        }
    }

    private void post(final Runnable event) {
        engine.execute(event);
    }
}
