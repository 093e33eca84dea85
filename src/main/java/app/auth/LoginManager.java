/*
 * Runs the login flow. login() uses stored preferences and config flags to choose one of three
 * paths: post a login, register the device, or send message 10 to the SopCast handler. The static
 * handleAuthResponse and handleCustomInfoResponse pass response text to the private parsers, and
 * the auth parser stores its result in the static authInfo. getServiceUrl and appendToken build
 * every endpoint other than LOGIN and REGISTER from authInfo.service. Until a login response has
 * been parsed into authInfo, those endpoints resolve to an empty string. After an accepted auth
 * code, an optional reseller lookup runs before message 15 is sent.
 */
package app.auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import app.player.callbacks.AppConfig;
import app.player.callbacks.BuildInfo;
import app.player.callbacks.PrefKeys;
import app.util.AppUtils;

import org.sopcast.android.SopCast;
import org.sopcast.android.Utils;
import org.sopcast.android.beans.AuthInfo;
import org.sopcast.android.beans.CustomUserInfo;

public class LoginManager {
    public static final String USER_TAG = "BSUser";
    public Context context;
    /**
     * Shared by all instances and read by the static URL helpers. It is null until parseAuthInfo
     * runs and is replaced on each parse, even when the parse later fails on a field.
     */
    public static AuthInfo authInfo;
    public static long lastSyncTime = 0;

    public LoginManager(Context context) {
        this.context = context;
    }

    public enum Endpoint {
        REGISTER,
        LOGIN,
        AUTH,
        CHANNEL,
        VOD_CHANNEL,
        EPG,
        UPDATE,
        MESSAGE
    }

    /**
     * Tries the branches in order. First is a device login with a stored device id, then a
     * username login with a stored username. Next, only when ENABLE_UPDATE is set, it restores
     * credentials from the properties file. Then, when DEVICE_LOGIN is on and ENABLE_LOGIN_CHECK
     * is off, it registers the device. If none apply, message 10 is sent.
     */
    public void login() {
        if (AppUtils.getInt(PrefKeys.LOGIN_TYPE, 0) == 2
                && !AppUtils.getString(PrefKeys.DEVICE_ID, "").equals("")) {
            sendLoginRequest();
        } else if (AppUtils.getInt(PrefKeys.LOGIN_TYPE, 0) == 1
                && !AppUtils.getString(PrefKeys.USERNAME, "").equals("")) {
            sendLoginRequest();
        } else if (AppConfig.ENABLE_UPDATE
                && restoreCredentials()) {
            // restoreCredentials has just stored LOGIN_TYPE 1 with the username and password, so
            // this request goes out as a username login.
            sendLoginRequest();
        } else if (AppConfig.DEVICE_LOGIN && !AppConfig.ENABLE_LOGIN_CHECK) {
            registerDevice();
        } else {
            SopCast.handler.sendEmptyMessage(10);
        }
    }

    /**
     * Always sends from=ap. Login type 2 adds did, type 1 adds username and password, and any
     * other type posts only from. The request is tagged with this instance.
     */
    public void sendLoginRequest() {
        HttpParams params = new HttpParams();
        params.put("from", "ap");
        if (AppUtils.getInt(PrefKeys.LOGIN_TYPE, 0) == 2) { //device
            params.put("did", AppUtils.getString(PrefKeys.DEVICE_ID, ""));

        } else if (AppUtils.getInt(PrefKeys.LOGIN_TYPE, 0) == 1) {  //username
            params.put("username", AppUtils.getString(PrefKeys.USERNAME, ""));
            params.put("password", AppUtils.getString(PrefKeys.PASSWORD, ""));
        }
        // LOGIN is exempt from the authInfo check in getServiceUrl, so this URL resolves before
        // any auth result exists.
        String url = getServiceUrl(Endpoint.LOGIN);
        new PostRequest(url).params(params).tag(this).execute(new LoginCallback(this));
    }

    /**
     * The device id falls back from the stored id, to BuildInfo.SERIAL, to a generated id. Each
     * replacement is persisted so later logins and registrations reuse it.
     */
    public void registerDevice() {
        String did = AppUtils.getString(PrefKeys.DEVICE_ID, "");
        if (did.equals("")) {
            did = BuildInfo.SERIAL;
            AppUtils.putString(PrefKeys.DEVICE_ID, did);
        }
        // Reached with an empty value only when the serial is empty too.
        if (did.equals("")) {
            did = AppUtils.generateDeviceId();
            AppUtils.putString(PrefKeys.DEVICE_ID, did);
        }
        String url = getServiceUrl(Endpoint.REGISTER);
        new PostRequest(url).params("did", did).tag(this).execute(new RegisterCallback(this));
    }

    public static String getServiceUrl(Endpoint endpoint) {
        String url = "";
        if ((authInfo == null || authInfo.service == null)
                && endpoint != Endpoint.LOGIN
                && endpoint != Endpoint.REGISTER) {
            return "";
        }
        switch (endpoint) {
            case REGISTER:
                url = AppConfig.REGISTER_URL;
                break;
            case LOGIN:
                url = AppConfig.AUTH_URL;
                break;
            case AUTH:
                url = authInfo.service.auth_url;
                break;
            case CHANNEL:
                url = appendToken(authInfo.service.ch_url);
                break;
            case VOD_CHANNEL:
                url = appendToken(authInfo.service.vod_url);
                break;
            case EPG:
                url = appendToken(authInfo.service.epg_url);
                break;
            case UPDATE:
                url = appendToken(authInfo.service.update_url);
                break;
            case MESSAGE:
                url = appendToken(authInfo.service.message_url);
                break;
        }
        // SERVER 0 (the default) leaves the URL as is. A URL with no dot, including "", is also
        // unchanged by the replacement.
        int server = AppUtils.getInt("SERVER", 0);
        if (server != 0) {
            url = url.replaceFirst("\\.", "-b" + server + ".");
        }
        return url;
    }

    /**
     * Moves credentials from the properties file into preferences as a username login. Returns
     * true only when it restored a username and password; false when the file is absent, holds an
     * empty or missing username or password, or on an I/O error.
     */
    private boolean restoreCredentials() {
        Properties prop = new Properties();
        try {
            // A missing file is not an error; it only makes the method return false.
            if (context.getFileStreamPath("sopcast.properties").exists()) {
                try (FileInputStream fis = context.openFileInput("sopcast.properties")) {
                    prop.load(fis);
                }
                String username = "";
                String password = "";
                // Each stored value goes through Utils.decode with mode 0. A missing key keeps the
                // "" default, which then fails the non-empty check below.
                if (prop.getProperty("userName") != null) {
                    username = Utils.decode(0, prop.getProperty("userName"));
                }
                if (prop.getProperty("passWord") != null) {
                    password = Utils.decode(0, prop.getProperty("passWord"));
                }
                if (!username.equals("") && !password.equals("")) {
                    AppUtils.putInt(PrefKeys.LOGIN_TYPE, 1);
                    AppUtils.putString(PrefKeys.USERNAME, username);
                    AppUtils.putString(PrefKeys.PASSWORD, password);
                    return true;
                }
            }
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the response code in RESULT_CODE before branching. Codes 0 and -12 are accepted; any
     * other code shows authInfo.result and sends 10. When accepted with FETCH_RESELLER_INFO on and
     * ACCOUNT set, it posts ACCOUNT?id=<user_id> and leaves message 15 to parseCustomUserInfo;
     * otherwise it sends 15 directly. Any exception, such as bad JSON or a null user, shows a
     * parse error and sends 10.
     */
    private void parseAuthInfo(String response) {
        try {
            authInfo = JSON.parseObject(response, AuthInfo.class);

            AppUtils.putInt(PrefKeys.RESULT_CODE, authInfo.code);

            if (authInfo.code != 0 && authInfo.code != -12) {
                AppUtils.showError(authInfo.result);
                SopCast.handler.sendEmptyMessage(10);
            } else if (AppConfig.FETCH_RESELLER_INFO && !AppConfig.ACCOUNT.equals("")) {
                String url = AppConfig.ACCOUNT
                        + "?id=" + authInfo.user.user_id;
                // The cache key is the full URL, so cached replies are kept per user id.
                new PostRequest(url).cacheKey(url).tag(this).execute(new CustomInfoCallback(this));
            } else {
                SopCast.handler.sendEmptyMessage(15);
            }
        } catch (Exception e) {
            AppUtils.showError("Parse user data error!");
            SopCast.handler.sendEmptyMessage(10);
        }
    }

    /**
     * Copies fields only when the reply's code is "0". Reseller name, phone and im go into
     * service.reseller, telephone and website; a null field keeps the earlier value. Message 15 is
     * sent from finally, so login continues even when this reply is missing or malformed.
     */
    private void parseCustomUserInfo(String response) {
        try {
            CustomUserInfo customUserInfo = JSON.parseObject(response, CustomUserInfo.class);
            if (customUserInfo != null && customUserInfo.code.equals("0")) {
                if (customUserInfo.reseller != null
                        && customUserInfo.reseller.name != null) {
                    LoginManager.authInfo.service.reseller = customUserInfo.reseller.name;
                }
                if (customUserInfo.reseller != null
                        && customUserInfo.reseller.phone != null) {
                    LoginManager.authInfo.service.telephone = customUserInfo.reseller.phone;
                }
                if (customUserInfo.reseller != null
                        && customUserInfo.reseller.im != null) {
                    LoginManager.authInfo.service.website = customUserInfo.reseller.im;
                }
            }
        } catch (Exception ignore) {
        } finally {
            SopCast.handler.sendEmptyMessage(15);
        }
    }

    public static String appendToken(String url) {
        if (url != null && !url.equals("")) {
            return url.indexOf("?") > 0 ? url + "&t=" + authInfo.service.token : url + "?t=" + authInfo.service.token;
        } else {
            return "";
        }
    }

    /**
     * Static entry point that passes the login or register reply to the instance's private parser.
     */
    public static void handleAuthResponse(LoginManager loginManager, String response) {
        loginManager.parseAuthInfo(response);
    }

    /**
     * Static entry point for the reseller lookup reply.
     */
    public static void handleCustomInfoResponse(LoginManager loginManager, String response) {
        loginManager.parseCustomUserInfo(response);
    }
}
