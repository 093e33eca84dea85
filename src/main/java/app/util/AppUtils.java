/*
 * Static helpers over the application's default SharedPreferences and context: typed getters and
 * puts, a batched removal queue, toasts, a random device id, and rate and time formatting. Every
 * preference and toast call reaches the context through SopApplication.instance, so none of them
 * may run before that application's onCreate has set it. Each single put applies at once,
 * asynchronously, through its own editor, while remove() only queues into one shared editor that
 * commit() writes synchronously.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.sopcast.android.SopApplication;

public class AppUtils {
    public static long timeOffset;
    /**
     * Editor shared by remove() calls until commit() writes it and resets it to null; a value put
     * for a removed key before commit() is removed again when that commit runs.
     */
    private static SharedPreferences.Editor pendingEdits;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(SopApplication.instance);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static Set<String> getStringSet(String key) {
        // Copies into a new HashSet, so callers may change the result without touching the stored
        // set; a missing key yields an empty set.
        return new HashSet<>(prefs().getStringSet(key, Collections.<String>emptySet()));
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    @SuppressWarnings("unchecked")
    public static void putObject(String key, Object value) {
        saveStringSet(key, (Set<String>) value);
    }

    public static void saveStringSet(String key, Set<String> value) {
        prefs().edit().putStringSet(key, value).apply();
    }

    public static void remove(String key) {
        if (pendingEdits == null) pendingEdits = prefs().edit();
        pendingEdits.remove(key);
    }

    public static void commit() {
        if (pendingEdits != null) pendingEdits.commit();
        pendingEdits = null;
    }

    public static void clear() {
        commit();
    }

    public static String generateDeviceId() {
        // 32 hex characters: a random UUID with its four hyphens stripped.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void showError(String text) {
        Toast.makeText(SopApplication.instance, text, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String text) {
        Toast.makeText(SopApplication.instance, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showToast(SopApplication.instance.getString(resId));
    }

    public static void exitApp(Context context) {
        if (context instanceof Activity) ((Activity) context).finish();
    }

    public static String formatBytes(long bytesPerSecond) {
        if (bytesPerSecond < 1024) return bytesPerSecond + "B/s";
        // 1536 gives "1.5KB/s" and 1048576 moves on to the MB line; Locale.US keeps the decimal
        // separator a dot.
        if (bytesPerSecond < 1024 * 1024) return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
        return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
    }

    public static String formatTime(int seconds) {
        // 3725 gives "01:02:05"; 125 stays under an hour and gives "02:05".
        if (seconds >= 3600) return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
