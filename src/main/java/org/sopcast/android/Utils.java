/*
 * Base64-decodes a string with the given android.util.Base64 flags and reads the bytes as UTF-8.
 */
package org.sopcast.android;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Utils {
    public static String decode(int flags, String s) {
        return new String(Base64.decode(s, flags), StandardCharsets.UTF_8);
    }
}
