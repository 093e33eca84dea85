/*
 * Holds fixed version numbers, the device serial (Android's unknown marker becomes an empty
 * string) and the stream type, which defaults to M3U8.
 */
package app.player.callbacks;

import android.os.Build;

public class BuildInfo {
    public static final int versionCode = 1;
    public static final String versionName = "1.0";
    public static String SERIAL = Build.UNKNOWN.equals(Build.SERIAL) ? "" : Build.SERIAL;
    public static PrefKeys.StreamType streamType = PrefKeys.StreamType.M3U8;
}
