/*
 * Checks the settings page, the pager, the boot receiver, the update dialog and the apps page of
 * the running activity. Tests reach a page through the main pager and its
 * SettableFragmentPagerAdapter and act on the fragment's public views. They read results from
 * AppUtils preferences, LoginManager, SopCast statics, dialogs, toasts and started intents. When
 * the server offers version 1.1 at start, the update dialog opens. The download tests follow that
 * dialog's buttons and progress bar through success, a missing file and a transfer cut partway.
 */
package org.sopcast.android;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.adapter.SettableFragmentPagerAdapter;
import app.auth.LoginManager;
import app.auth.UpdateTask;
import app.player.callbacks.PrefKeys;
import app.ui.AppsFragment;
import app.ui.SettingFragment;
import app.util.AppUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class SettingsUpdateAppsTest extends JobTestBase {
    /**
     * Each test that opens the settings page assigns this before using it.
     */
    private SettingFragment settings;

    /** Starts the app and shows Settings; the pager makes its neighbour, the apps page, too. */
    private Object page(int index) throws Exception {
        // setCurrentItem with false jumps without smooth scrolling, and run(2000) comes before the
        // adapter is asked for the fragment at index.
        start();
        cast.mainViewPager.setCurrentItem(PrefKeys.PAGE_SETTING, false);
        run(2000);
        return ((SettableFragmentPagerAdapter) cast.mainViewPager.getAdapter()).getItem(index);
    }

    /**
     * Reads a TextView's text from a dialog by id; used for both the update dialog and the About
     * dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsRowsSaveTheirChoicesAndTheServiceFollows() throws Exception {
        settings = (SettingFragment) page(PrefKeys.PAGE_SETTING);
        // The main server's update URL, kept so it can be compared after the server row cycles
        // back.
        String update = LoginManager.getServiceUrl(LoginManager.Endpoint.UPDATE);
        assertEquals("Current version:1.0", settings.updateText.getText().toString());
        // Each click on the player row flips the saved DECODE value and SopCast.decoder with it: 0
        // to 1 shows Exo player, and 1 to 0 shows System player.
        settings.playerLayout.performClick();
        assertEquals("Exo player", settings.playerText.getText().toString());
        assertEquals(1, AppUtils.getInt("DECODE", 0));
        assertEquals(1, SopCast.decoder);
        settings.playerLayout.performClick();
        assertEquals("System player", settings.playerText.getText().toString());
        assertEquals(0, SopCast.decoder);
        // Auto start is saved under SP_IS_AUTO_START, the key the boot test below sets.
        settings.autoStartLayout.performClick();
        assertEquals("On", settings.autoStartText.getText().toString());
        assertTrue(AppUtils.getBoolean("SP_IS_AUTO_START", false));
        // The server row cycles main, backup 1, backup 2, main. Backup 1 rewrites the service URL
        // so that 127. becomes 127-b1., backup 2 is saved as SERVER 2, and main gives back the
        // first URL.
        settings.serverLayout.performClick();
        assertEquals("Backup server 1", settings.serverText.getText().toString());
        assertEquals(update.replace("127.", "127-b1."), LoginManager.getServiceUrl(LoginManager.Endpoint.UPDATE));
        settings.serverLayout.performClick();
        assertEquals("Backup server 2", settings.serverText.getText().toString());
        assertEquals(2, AppUtils.getInt("SERVER", 0));
        settings.serverLayout.performClick();
        assertEquals("Main server", settings.serverText.getText().toString());
        assertEquals(update, LoginManager.getServiceUrl(LoginManager.Endpoint.UPDATE));

        // The About dialog has a title, the about_us_text message, an icon drawable, and a Close
        // button that dismisses it.
        settings.aboutLayout.performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("About", text(about, R.id.dialog_title));
        assertEquals(cast.getString(R.string.about_us_text), text(about, R.id.dialog_message));
        assertNotNull(((android.widget.ImageView) about.findViewById(R.id.dialog_icon)).getDrawable());
        assertEquals("Close", text(about, R.id.dialog_button));
        about.findViewById(R.id.dialog_button).performClick();
        assertFalse(about.isShowing());

        // Quit clears authInfo and queues message 10.
        settings.quitLayout.performClick();
        assertNull(LoginManager.authInfo);
        assertTrue(SopCast.handler.hasMessages(10));
        SopCast.handler.removeMessages(10); // it shows the login page, which throws under this package
    }

    @Test
    public void pagingToAPageFocusesIt() throws Exception {
        start();
        SettableFragmentPagerAdapter pages = (SettableFragmentPagerAdapter) cast.mainViewPager.getAdapter();
        // the user page, made beside Apps, holds the login page, which stays behind its package check
        pages.fragments.set(PrefKeys.PAGE_USER, new Fragment());
        // Each of the four pages in turn must end with focus inside its own view.
        for (int page : new int[] {PrefKeys.PAGE_SETTING, PrefKeys.PAGE_APPS, PrefKeys.PAGE_LIVE, PrefKeys.PAGE_VOD}) {
            SopCast.videoView.requestFocus(); // no page has focus, as after a start whose VOD page took none
            cast.mainViewPager.setCurrentItem(page, false);
            run(500);
            assertTrue(pages.getItem(page).getView().hasFocus());
        }
    }

    @Test
    public void bootStartsTheAppOnlyWithStartOnBootOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The setting is checked off and then on; only when it is on must the boot broadcast start
        // SopCast.
        for (boolean on : new boolean[] {false, true}) {
            AppUtils.putBoolean("SP_IS_AUTO_START", on);
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            // Idling the main looper delivers the broadcast before the started activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(on ? SopCast.class.getName() : null, started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void arrowsFollowFocusAndSideKeysStayOnTheRow() throws Exception {
        settings = (SettingFragment) page(PrefKeys.PAGE_SETTING);
        // Focus on a row shows that row's arrows and hides the arrows of the other rows.
        settings.playerLayout.requestFocus();
        assertEquals(View.VISIBLE, settings.playerLeft.getVisibility());
        assertEquals(View.VISIBLE, settings.playerRight.getVisibility());
        assertEquals(View.INVISIBLE, settings.serverLeft.getVisibility());
        // Right and then left are each sent as a down with repeat 0 and a held repeat 1, and the
        // activity must consume both.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT}) {
            for (int repeat = 0; repeat < 2; repeat++) {
                assertTrue(cast.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, repeat)));
            }
            assertFalse(SopCast.handler.hasMessages(91) || SopCast.handler.hasMessages(92)); // no channel step
            // After the keys settle, focus stays on the player row and the pager stays on
            // settings.
            run(300);
            assertTrue(settings.playerLayout.isFocused());
            assertEquals(PrefKeys.PAGE_SETTING, cast.mainViewPager.getCurrentItem());
        }
        settings.serverLayout.requestFocus();
        assertEquals(View.INVISIBLE, settings.playerLeft.getVisibility());
        assertEquals(View.VISIBLE, settings.serverRight.getVisibility());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedWithProgressAndInstalled() throws Exception {
        start();
        // The update dialog is already showing at start, titled with version 1.1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version 1.1", text(dialog, R.id.dialog_title));
        Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        // Download disables cancel; once the download is done, cancel is shown again but still not
        // clickable.
        dialog.findViewById(R.id.dialog_download).performClick();
        assertFalse(cancel.isClickable());
        run(5000);
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.dialog_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(100, bar.getProgress());
        assertTrue(cancel.isShown());
        assertFalse(cancel.isClickable());
        // The install intent views the saved file as an Android package, and the file must be 48 *
        // 1024 = 49152 bytes.
        Intent install = shadowOf(cast).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(48 * 1024, new java.io.File(install.getData().getPath()).length());
        assertEquals("DownLoad Success!", getTextOfLatestToast());
    }

    @Test
    public void aFailedOptionalDownloadSaysSoAndGivesCancelBack() throws Exception {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pointing the release URL at missing.apk makes the download fail once it has started.
        UpdateTask.UpdateInfo.release.url = server.baseUrl() + "/missing.apk";
        Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        dialog.findViewById(R.id.dialog_download).performClick();
        assertFalse(cancel.isClickable());
        run(3000);
        assertEquals("Download error, retry later!", getTextOfLatestToast());
        // After the error, cancel is clickable and focusable again, no install is started, and
        // cancel closes the dialog.
        assertTrue(cancel.isClickable() && cancel.isFocusable());
        assertNull(shadowOf(cast).getNextStartedActivity());
        cancel.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDownloadCutAfterItsProgressGivesTheDownloadButtonBack() throws Exception {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View download = dialog.findViewById(R.id.dialog_download);
        download.performClick();
        // Polls up to 50 times, 100 each, until the progress bar shows, so the server is shut down
        // only after the transfer has begun.
        for (int i = 0; i < 50 && dialog.findViewById(R.id.dialog_progress).getVisibility() != View.VISIBLE; i++) run(100);
        server.shutdown();
        run(3000);
        assertEquals("Download error, retry later!", getTextOfLatestToast());
        // The download button comes back shown, clickable and focusable, so the download can be
        // tried again.
        assertTrue(download.isShown() && download.isClickable() && download.isFocusable());
    }

    @Test
    public void aNewPageListShowsOnceThePagerIsToldOfIt() throws Exception {
        start();
        SettableFragmentPagerAdapter pages = (SettableFragmentPagerAdapter) cast.mainViewPager.getAdapter();
        // The list is copied, so setFragments replaces the adapter's list as a whole. The new
        // settings fragment is added only after notifyDataSetChanged and a run.
        java.util.List<Fragment> list = new java.util.ArrayList<>(pages.fragments);
        list.set(PrefKeys.PAGE_SETTING, new SettingFragment());
        pages.setFragments(list);
        pages.notifyDataSetChanged();
        run(500);
        assertTrue(list.get(PrefKeys.PAGE_SETTING).isAdded());
    }

    @Test
    public void aManualCheckSaysWhenNothingIsNewerOrTheCheckFails() throws Exception {
        // Version 1 is not newer, so no update dialog appears at start, and a manual check ends
        // with the latest-version toast.
        server.setUpdateVersion(1);
        settings = (SettingFragment) page(PrefKeys.PAGE_SETTING);
        assertNull(ShadowDialog.getLatestDialog());
        settings.updateLayout.performClick();
        run(3000);
        assertEquals("This is the latest version", getTextOfLatestToast());
        // A stale token makes the next check fail with its error toast, and manualUpdate is false
        // afterwards.
        LoginManager.authInfo.service.token = "stale";
        settings.updateLayout.performClick();
        run(3000);
        assertEquals("Check update error!", getTextOfLatestToast());
        assertFalse(SopCast.manualUpdate);
    }

    @Test
    public void theAppsPageListsLaunchableAppsMovesByRowsAndStartsOne() throws Exception {
        ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        ComponentName weather = null;
        // Registers four activities, each with a leanback launcher filter; after the loop, weather
        // holds the last one, Weather.
        for (String name : new String[] {"Atlas", "Books", "Clock", "Weather"}) {
            weather = new ComponentName("com.example." + name, "com.example.Main");
            pm.addActivityIfNotPresent(weather).nonLocalizedLabel = name;
            pm.addIntentFilterForActivity(weather, launcher);
        }
        // Touch mode is turned off so that D-pad focus can land on the grid cells.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        AppsFragment apps = (AppsFragment) page(PrefKeys.PAGE_APPS);
        // The window is given focus so that keys sent through the view root reach the focused
        // cell.
        controller.windowFocusChanged(true);
        ((SettableFragmentPagerAdapter) cast.mainViewPager.getAdapter()).fragments.set(PrefKeys.PAGE_USER, new Fragment());
        cast.mainViewPager.setCurrentItem(PrefKeys.PAGE_APPS, false); // focuses the first cell
        run(500);
        for (int code : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP}) {
            long at = android.os.SystemClock.uptimeMillis(); // as a remote sends it, through the window
            // Each key is sent as a down and up pair from the D-pad source, delivered through the
            // decor view's ViewRootImpl.
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) cast.getWindow().getDecorView()
                    .getViewRootImpl().dispatchInputEvent(new KeyEvent(at, at, action, code, 0, 0, -1, 0, 0, android.view.InputDevice.SOURCE_DPAD));
            run(200);
            View cell = cast.getWindow().getDecorView().findFocus();
            // With 4 columns, DOWN moves from cell 0 to cell 4 on the next row, and UP goes back
            // to 0.
            assertEquals(code == KeyEvent.KEYCODE_DPAD_DOWN ? 4 : 0, apps.appsListView.getChildAdapterPosition(cell));
            assertNotNull(cell.getBackground()); // the frame follows
        }
        assertEquals(View.GONE, apps.loadingProgress.getVisibility());
        assertEquals(4, ((GridLayoutManager) apps.appsListView.getLayoutManager()).getSpanCount());
        // at records Weather's position in the adapter list, and own counts the items for this
        // app's package.
        int at = -1, own = 0;
        for (int i = 0; i < apps.appsAdapter.apps.size(); i++) {
            if (apps.appsAdapter.apps.get(i).label.equals("Weather")) at = i;
            if (apps.appsAdapter.apps.get(i).packageName.equals(cast.getPackageName())) own++;
        }
        assertEquals(1, own); // launcher and TV launcher both list this app: one item a package
        // Clicking the Weather cell must start exactly the component registered for it.
        apps.appsListView.findViewHolderForAdapterPosition(at).itemView.performClick();
        assertEquals(weather, shadowOf(cast).getNextStartedActivity().getComponent());
    }
}
