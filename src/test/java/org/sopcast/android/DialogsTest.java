/*
 * Robolectric tests that drive SopCast with back-key events, handler messages and an offline
 * start, then press dialog buttons through small helpers. back() and click() each run the main
 * looper for 100 virtual milliseconds, so work the activity posts finishes before the assertions
 * read its state.
 */
package org.sopcast.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the stop, exit and network dialogs the activity shows, and their listeners. */
public class DialogsTest extends JobTestBase {
    @Test
    public void backAsksToStopPlaybackThenToExitAndEachButtonDoesItsPart() throws Exception {
        start();
        PlaybackTest.play(PlaybackTest.LIVE, "BSLIVE");
        // During playback the first back only hides the main pager; the second one raises the stop
        // dialog.
        back();
        assertEquals(View.INVISIBLE, cast.mainViewPager.getVisibility());
        AlertDialog dialog = back();
        assertEquals(cast.getString(R.string.stop_title), shadowOf(dialog).getTitle());
        // Cancel must leave playback running; only the positive button stops the player.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(SopCast.isStopped(cast));
        click(back(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(SopCast.isStopped(cast));
        assertEquals(ShadowVideoView.STOP, shadowOf(SopCast.videoView).getCurrentVideoState());

        dialog = back();
        assertEquals(cast.getString(R.string.exit_title), shadowOf(dialog).getTitle());
        // Made visible first, so the check below proves that cancelling the exit dialog hides the
        // OSD layout.
        cast.findViewById(R.id.osd_layout).setVisibility(View.VISIBLE);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(cast.isFinishing());
        assertEquals(View.GONE, cast.findViewById(R.id.osd_layout).getVisibility());
        click(back(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(cast.isFinishing());
    }

    @Test
    public void withoutNetworkTheDialogOpensWirelessSettingsOrIsDismissed() throws Exception {
        AlertDialog dialog = startOffline();
        assertEquals(cast.getString(R.string.network_title), shadowOf(dialog).getTitle());
        // With no network, no request reaches the server before the dialog appears.
        assertTrue(server.paths.isEmpty());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(cast.isFinishing());
        // The first activity is torn down before startOffline builds a second one for the
        // positive-button case.
        controller.pause().stop().destroy();

        click(startOffline(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(cast).getNextStartedActivity().getAction());
        assertTrue(cast.isFinishing());
    }

    @Test
    public void message75StopsPlaybackAndExits() throws Exception {
        start();
        PlaybackTest.play(PlaybackTest.LIVE, "BSLIVE");
        // Message 75 on its own must stop playback and finish the activity.
        SopCast.handler.sendEmptyMessage(75);
        run(100);
        assertTrue(SopCast.isStopped(cast));
        assertEquals(ShadowVideoView.STOP, shadowOf(SopCast.videoView).getCurrentVideoState());
        assertTrue(cast.isFinishing());
    }

    private AlertDialog startOffline() throws InterruptedException {
        controller = Robolectric.buildActivity(SopCast.class);
        cast = controller.get();
        // The network is removed after building but before setup(), so onCreate and onResume
        // already see no connection.
        shadowOf((ConnectivityManager) cast.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.setup();
        run(1000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private AlertDialog back() throws InterruptedException {
        // Both down and up are sent, as a remote does; getLatestAlertDialog returns an older
        // dialog if this press opened none.
        cast.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cast.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(100);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) throws InterruptedException {
        dialog.getButton(which).performClick();
        run(100);
    }
}
