/*
 * Passes the body of an OkGo string request to LoginManager.handleCustomInfoResponse, whether it
 * comes from the network or from the cache. On a request error, an empty body goes to the same
 * handler, so every outcome takes one path.
 */
package app.auth;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class CustomInfoCallback extends StringCallback {
    public final LoginManager loginManager;

    public CustomInfoCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onSuccess(String body, Call call, Response response) {
        LoginManager.handleCustomInfoResponse(loginManager, body);
    }

    @Override
    public void onCacheSuccess(String body, Call call) {
        LoginManager.handleCustomInfoResponse(loginManager, body);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        LoginManager.handleCustomInfoResponse(loginManager, "");
    }
}
