/*
 * Holds preference key names, page indexes and shared enums. Several keys are aliases for one
 * string; for example, AUTH_KEY and LOGIN_TYPE are both "LOGIN_TYPE". Writing through either name
 * therefore changes the same stored value.
 */
package app.player.callbacks;

public class PrefKeys {
    public static final String DEVICE_ID = "DEVICE_ID", LOGIN_TYPE = "LOGIN_TYPE", USERNAME = "USERNAME",
            LOGIN_USERNAME = USERNAME, PASSWORD = "PASSWORD", LOGIN_PASSWORD = PASSWORD, RESULT_CODE = "RESULT_CODE",
            LOGIN_ERROR_CODE = RESULT_CODE, LOGIN_CODE_KEY = RESULT_CODE, LOGIN_STATE = "LOGIN_STATE",
            AUTH_KEY = LOGIN_TYPE, TOKEN_KEY = LOGIN_STATE, ACCOUNT_KEY = USERNAME, SESSION_KEY = PASSWORD;
    public static final int PAGE_LIVE = 0, PAGE_VOD = 1, PAGE_SETTING = 2, PAGE_APPS = 3, PAGE_USER = 4;
    public static final int[] PAGE_INDEXES = {0, 1};

    public enum FocusSource { GROUP, CHANNEL, EPG, APPS, VOD_CHANNEL, VOD_GROUP }

    public enum PlayType { BSLIVE, BSPALYBACK, BSVOD, STATIC }

    public enum StreamType { M3U8, TS }
}
