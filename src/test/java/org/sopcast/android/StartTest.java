/*
 * Checks app start-up against the test server. A first start stores a device id, logs in with auth
 * code 0 and opens the VOD page with its lists and clock. A replayed message 19 must hand focus
 * back to the VOD content. A second start sends /login first, skips /register and reuses the
 * stored id.
 */
package org.sopcast.android;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import app.auth.LoginManager;
import app.player.callbacks.PrefKeys;
import app.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends JobTestBase {
    @Test
    public void freshStartRegistersLogsInByDeviceAndShowsTheContent() throws Exception {
        start();
        assertEquals(0, LoginManager.authInfo.code);
        assertFalse(AppUtils.getString(PrefKeys.DEVICE_ID, "").isEmpty());
        assertEquals(2, AppUtils.getInt(PrefKeys.LOGIN_TYPE, 0));
        assertEquals(View.VISIBLE, cast.mainViewPager.getVisibility());
        assertEquals(PrefKeys.PAGE_VOD, cast.mainViewPager.getCurrentItem());
        // Gathers the text of every TextView in the window, one per line. Hidden pages are
        // included too, so the checks below find their lists.
        String screen = texts(cast.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Films") && screen.contains("Series") && screen.contains("The Long Road"));
        assertTrue(screen, screen.contains("News") && screen.contains("City News"));
        assertTrue(((TextView) cast.findViewById(R.id.clock)).getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void theStartFocusesTheVodPageWhicheverListIsReadFirst() throws Exception {
        start();
        assertTrue(cast.mainFragment.contentView.hasFocus());
        SopCast.videoView.requestFocus(); // where focus stays when 22 (VOD list read first) focused the empty live list
        // Message 19 arrives while focus sits on the video view, so the check below shows that
        // handling it moves focus back to the VOD content.
        SopCast.handler.sendEmptyMessage(19);
        run(200);
        assertTrue(cast.mainFragment.contentView.hasFocus());
    }

    @Test
    public void secondStartLogsStraightInWithTheStoredDevice() throws Exception {
        start();
        String device = AppUtils.getString(PrefKeys.DEVICE_ID, "");
        // The first activity is torn down fully. The auth info and recorded paths are cleared so
        // the second start cannot pass on the first run's state.
        controller.pause().stop().destroy();
        LoginManager.authInfo = null;
        server.paths.clear();
        start();
        assertEquals("/login", server.paths.get(0));
        assertFalse(server.paths.contains("/register"));
        assertEquals(0, LoginManager.authInfo.code);
        assertEquals(device, LoginManager.authInfo.user.user_name);
        assertEquals(device, AppUtils.getString(PrefKeys.DEVICE_ID, ""));
    }

    /**
     * Depth-first walk in child order: a TextView adds its text and a newline, and a group adds
     * its children's texts. Visibility is never checked. For tabs Films and Series it gives
     * "Films\nSeries\n".
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
