/*
 * Thread that issues the GET for the VOD channel list at the given URL. It uses cache key
 * "BSVodChannel" so VodCallback can be served a stored copy. If building or executing the request
 * throws, message 22 is sent instead.
 */
package app.auth;

import com.lzy.okgo.request.GetRequest;

import org.sopcast.android.SopCast;

public class VodFetchThread extends Thread {
    public final VodDataHolder holder;
    public final String url;

    public VodFetchThread(VodDataHolder holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            new GetRequest(url).tag(this).cacheKey("BSVodChannel")
                    .execute(new VodCallback(this));
        } catch (Exception e) {
            SopCast.handler.sendEmptyMessage(22);
        }
    }
}
