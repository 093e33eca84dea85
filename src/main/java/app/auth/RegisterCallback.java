/*
 * Handles the registration reply. A body that parses as AuthInfo with code 0 stores login type 2
 * and starts a login through sendLoginRequest. Any other body, including one that fails to parse,
 * goes to LoginManager.handleAuthResponse, and a request error sends that handler an empty body.
 */
package app.auth;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import app.player.callbacks.PrefKeys;
import app.util.AppUtils;

import org.sopcast.android.beans.AuthInfo;

public class RegisterCallback extends StringCallback {
    public final LoginManager loginManager;

    public RegisterCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onSuccess(String body, Call call, Response response) {
        AuthInfo info = null;
        // Parse failures are caught, so a malformed body reaches the else branch with info still
        // null.
        try {
            info = JSON.parseObject(body, AuthInfo.class);
        } catch (Exception ignore) {
        }
        if (info != null && info.code == 0) {
            AppUtils.putInt(PrefKeys.LOGIN_TYPE, 2);
            loginManager.sendLoginRequest();
        } else {
            LoginManager.handleAuthResponse(loginManager, body);
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        LoginManager.handleAuthResponse(loginManager, "");
    }
}
