/*
 * Receives the VOD channel list reply for a VodFetchThread and passes it to
 * VodDataHolder.parseChannels with that thread's holder, whether it came fresh from the network or
 * from the cache. A failed cache read sends message 22 to the SopCast handler.
 */
package app.auth;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.sopcast.android.SopCast;

public class VodCallback extends StringCallback {
    public final VodFetchThread owner;

    public VodCallback(VodFetchThread owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, Call call, Response httpResponse) {
        VodDataHolder.parseChannels(owner.holder, response);
    }

    @Override
    public void onCacheError(Call call, Exception e) {
        SopCast.handler.sendEmptyMessage(22);
    }

    @Override
    public void onCacheSuccess(String response, Call call) {
        VodDataHolder.parseChannels(this.owner.holder, response);
    }
}
