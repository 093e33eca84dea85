package app.player.callbacks;

public class AppConfig {
    public static String BASE_URL, AUTH_URL, REGISTER_URL, ACCOUNT;
    public static boolean IS_ENABLED = true, ENABLE_LOGIN_CHECK = false, ENABLE_UPDATE = true, IS_LOGGED_IN = true,
            AUTO_CONNECT = true, ENABLE_DEBUG = true, ENABLE_DNS_CACHE = true, ENABLE_PREFETCH = true,
            ENABLE_ANALYTICS = true, USE_PROXY = true, IS_TRIAL = false, SHOW_ADS = false, ENABLE_NOTIFY = false;
    public static int BUFFER_MODE = 0, THREAD_POOL_SIZE = 4;
    public static String EMAIL_DOMAIN = "@tv.local", PROXY_USER = "";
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
