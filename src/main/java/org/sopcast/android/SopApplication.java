/*
 * Keeps the running Application in a static field from onCreate on; getAppContext throws
 * NullPointerException if called before that.
 */
package org.sopcast.android;

import android.app.Application;
import android.content.Context;

public class SopApplication extends Application {
    public static SopApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
