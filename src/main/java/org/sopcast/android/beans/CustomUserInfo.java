/*
 * A code string plus a nested Reseller holding name, phone and im strings.
 */
package org.sopcast.android.beans;

public class CustomUserInfo {
    public String code;
    public Reseller reseller;

    public static class Reseller {
        public String name, phone, im;
    }
}
