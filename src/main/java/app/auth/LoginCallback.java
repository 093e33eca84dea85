/*
 * Forwards the login response body to LoginManager.handleAuthResponse. On a request error, the
 * same handler gets an empty body, so success and failure share one path.
 */
package app.auth;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class LoginCallback extends StringCallback {
    public final LoginManager loginManager;

    public LoginCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onSuccess(String body, Call call, Response response) {
        LoginManager.handleAuthResponse(loginManager, body);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        LoginManager.handleAuthResponse(loginManager, "");
    }
}
