/*
 * Holds static settings: feature flags, the default decoder, the number of app-grid columns and
 * the server URLs. At class load, the base URL comes from the "sopcast.server" system property or
 * a local default. setServer derives the login, register and account URLs from the base, so
 * calling it again switches all four together.
 */
package app.player.callbacks;

public class AppConfig {
    public static String BASE_URL, AUTH_URL, REGISTER_URL, ACCOUNT;
    public static boolean DEVICE_LOGIN = true, ENABLE_LOGIN_CHECK = false, ENABLE_UPDATE = true, FETCH_RESELLER_INFO = true,
            ALLOW_LOGOUT = true, SHOW_SERVER_CHOICE = true, SHOW_ABOUT = true, LOAD_APPS = true,
            LOAD_CONTENT = true, EPG_ENABLED = true, IS_TRIAL = false, AUTO_START_DEFAULT = false, SHOW_CONN_TYPE = false;
    public static int DEFAULT_DECODER = 0, APPS_COLUMNS = 4;
    public static String EMAIL_DOMAIN = "@tv.local", USERNAME_PREFIX = "";
    public static String np, ap;

    static {
        setServer(System.getProperty("sopcast.server", "http://127.0.0.1:8800"));
    }

    public static void setServer(String base) {
        BASE_URL = base;
        AUTH_URL = base + "/login";
        REGISTER_URL = base + "/register";
        ACCOUNT = base + "/account";
    }
}
