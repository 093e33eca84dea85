/*
 * Login tests against the local server that JobTestBase starts: device registration, the username
 * form and its checks, failure codes and the messages they trigger, migration of an old
 * credentials file, reseller data, the account page, logout and reset, and service URL building.
 * submit() drives the login form without its own view, accountPage() and shown() render the
 * account page as one string, and spy() swaps SopCast.handler for a recorder so that sent message
 * numbers can be asserted instead of handled.
 */
package org.sopcast.android;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.cache.CacheManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.sopcast.android.beans.AuthInfo;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import app.auth.ChannelCache;
import app.auth.LoginManager;
import app.auth.LoginManager.Endpoint;
import app.player.callbacks.AppConfig;
import app.player.callbacks.BuildInfo;
import app.player.callbacks.PrefKeys;
import app.tvcar.codec.LoginFragment;
import app.tvcar.codec.LoginSuccessFragment;
import app.util.AppUtils;

import static app.auth.LoginManager.getServiceUrl;
import static org.junit.Assert.*;

public class LoginTest extends JobTestBase {
    /**
     * Milliseconds in one hour, 3,600,000.
     */
    private static final long HOUR = 3600_000L;

    @Test
    public void deviceLoginRegistersTheSerialWhenNoIdIsStored() throws Exception {
        // The serial is swapped only around start() and restored in finally, so later tests keep
        // the real value even if start() throws; with no stored device id, the serial becomes both
        // DEVICE_ID and the user name the server returns.
        String serial = BuildInfo.SERIAL;
        BuildInfo.SERIAL = "SERIAL42";
        try {
            start();
        } finally {
            BuildInfo.SERIAL = serial;
        }
        assertEquals("SERIAL42", AppUtils.getString(PrefKeys.DEVICE_ID, ""));
        assertEquals("SERIAL42", LoginManager.authInfo.user.user_name);
    }

    @Test
    public void usernameLoginStoresTheFormAndLogsInWithIt() throws Exception {
        start();
        // The entered name is stored lowercased with "@tv.local" added, LOGIN_TYPE becomes 1, the
        // button is disabled and message 9 is queued instead of logging in at once.
        LoginFragment form = submit("Alice", "alice123");
        assertFalse(form.submitButton.isEnabled());
        assertEquals(1, AppUtils.getInt(PrefKeys.LOGIN_TYPE, 0));
        assertEquals("alice@tv.local", AppUtils.getString(PrefKeys.USERNAME, ""));
        assertEquals("alice123", AppUtils.getString(PrefKeys.PASSWORD, ""));
        assertTrue(SopCast.mainHandler.hasMessages(9));
        // Clearing paths makes the first request recorded after the wait the login itself;
        // RESULT_CODE 0 marks success, and the channel list loads after it.
        server.paths.clear();
        run(3000);
        assertEquals("/login", server.paths.get(0));
        assertEquals("alice@tv.local", LoginManager.authInfo.user.user_name);
        assertEquals(0, AppUtils.getInt(PrefKeys.RESULT_CODE, 1));
        assertTrue(server.paths.contains("/channels"));
    }

    @Test
    public void aBlankOrShortFieldToastsSendsNothingAndLeavesLogInEnabled() throws Exception {
        start();
        // A lone space counts as empty, and four characters is the minimum length for both fields.
        String[][] cases = {{" ", "alice123", "Username cannot be empty"}, {"ali", "alice123", "Username must be at least 4 characters"},
                {"alice", "", "Password cannot be empty"}, {"alice", "ali", "Password must be at least 4 characters"}};
        for (String[] c : cases) {
            // Each bad case keeps the button enabled, toasts its own text, queues no message 9 and
            // stores no username.
            assertTrue(submit(c[0], c[1]).submitButton.isEnabled());
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(c[2], SopCast.mainHandler.hasMessages(9));
            assertEquals("", AppUtils.getString(PrefKeys.USERNAME, ""));
        }
    }

    @Test
    public void aFailedLoginStoresItsCodeShowsTheServerTextAndSends10() throws Exception {
        start();
        // Spying before the submit records message 10 instead of letting it open the login page.
        List<Integer> sent = spy();
        LoginFragment form = submit("alice", "wrong1");
        run(2000);
        // A wrong password stores the server's code -10 and toasts the server's own text.
        assertEquals(-10, AppUtils.getInt(PrefKeys.RESULT_CODE, 0));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(10), sent);
        int[] codes = {-10, -2, -1, -11, -12};
        int[] texts = {R.string.password_err, R.string.no_input_data_err, R.string.server_err,
                R.string.no_such_accout_err, R.string.disabled_or_expired_err};
        for (int i = 0; i < codes.length; i++) {
            AppUtils.putInt(PrefKeys.RESULT_CODE, codes[i]);
            // Disabling the button first proves that showLoginError enables it again; each stored
            // code picks its own string, so -11 gives no_such_accout_err.
            form.submitButton.setEnabled(false);
            form.showLoginError();
            assertEquals(cast.getString(texts[i]), form.errorView.getText().toString());
            assertTrue(form.errorView.getVisibility() == View.VISIBLE && form.submitButton.isEnabled());
        }
        sent.clear();
        submit("carol", "carol789");
        run(2000);
        // This account's reply carries -12, and the app then sends 15 instead of 10.
        assertEquals(-12, LoginManager.authInfo.code);
        assertEquals(Arrays.asList(15), sent);
    }

    @Test
    public void oldCredentialsBecomeAUsernameLoginUnlessOneIsEmpty() throws Exception {
        // With an empty password the old file yields no username login, so the start registers the
        // device.
        oldFile("alice@tv.local", "");
        start();
        assertEquals("/register", server.paths.get(0));
        oldFile("alice@tv.local", "alice123");
        // LOGIN_TYPE goes back to 0, so the final check proves that the complete old file switched
        // it to 1.
        AppUtils.putInt(PrefKeys.LOGIN_TYPE, 0);
        restart();
        assertEquals("/login", server.paths.get(0));
        assertEquals("alice@tv.local", LoginManager.authInfo.user.user_name);
        assertEquals(1, AppUtils.getInt(PrefKeys.LOGIN_TYPE, 0));
    }

    @Test
    public void resellerInfoFillsTheServiceAndAFailureStillGoesOn() throws Exception {
        start();
        AuthInfo.Service service = LoginManager.authInfo.service;
        assertEquals("Riverside Media|+1 555 0134|tv.local/support", service.reseller + "|" + service.telephone + "|" + service.website);
        // ACCOUNT now points at /none; the re-login started by message 9 requests that path, and
        // afterwards the reseller is an empty string while 15 is still sent.
        AppConfig.ACCOUNT = server.baseUrl() + "/none";
        List<Integer> sent = spy();
        SopCast.mainHandler.sendEmptyMessage(9);
        run(2000);
        assertTrue(server.paths.contains("/none"));
        assertEquals("", LoginManager.authInfo.service.reseller);
        assertEquals(Arrays.asList(15), sent);
    }

    @Test
    public void theAccountPageShowsTheAccount() throws Exception {
        start();
        long end = LoginManager.authInfo.user.EndTime;
        // shown() joins the eight fields in this order: service, reseller, device id, status, end
        // date, days left, phone, website; the date uses SimpleDateFormat's default time zone.
        assertEquals("Home TV|Riverside Media|" + AppUtils.getString(PrefKeys.DEVICE_ID, "") + "|Registered|"
                + new SimpleDateFormat("yyyy-MM-dd").format(end) + "|7 days left|+1 555 0134|tv.local/support", shown(accountPage()));
    }

    @Test
    public void theAccountPageStatusAndDaysLeft() throws Exception {
        start();
        LoginSuccessFragment page = accountPage();
        AuthInfo.User user = LoginManager.authInfo.user;
        user.user_status = 0;
        // An end time 36 hours ahead shows as 2 days left, and status 0 reads Disabled in red.
        user.EndTime = System.currentTimeMillis() + 36 * HOUR;
        assertTrue(shown(page), shown(page).contains("|Disabled|") && shown(page).contains("|2 days left|"));
        assertEquals(Color.RED, page.userStatusView.getCurrentTextColor());
        user.user_status = 1;
        // A 24-hour offset leaves 12 hours to go, which shows as 1 day left.
        AppUtils.timeOffset = 24 * HOUR;
        assertTrue(shown(page), shown(page).contains("|Active|") && shown(page).contains("|1 days left|"));
        assertNotEquals(Color.RED, page.userStatusView.getCurrentTextColor());
        // The offset is reset first; an end time 50 hours past shows 0 days rather than a negative
        // number.
        AppUtils.timeOffset = 0;
        user.EndTime = System.currentTimeMillis() - 50 * HOUR;
        assertTrue(shown(page), shown(page).contains("|0 days left|"));
        // EndTime 0 reads Unlimited, and service type 1 reads Trial service.
        user.EndTime = 0;
        LoginManager.authInfo.service.type = 1;
        assertTrue(shown(page), shown(page).contains("|Unlimited|Trial service|"));
    }

    @Test
    public void logoutDropsTheAccountAndANewStartRegistersTheDevice() throws Exception {
        startAsAlice();
        LoginSuccessFragment page = accountPage();
        cast.mainViewPager.setVisibility(View.GONE); // the login page it opens throws under this package (GUIDE 1)
        page.logoutButton.performClick();
        // Logout clears the account, the cached channel list and the five login keys, moves to the
        // first tab of the user page and queues message 83.
        assertLoggedOut();
        assertNull(ChannelCache.channels);
        assertEquals(PrefKeys.PAGE_USER, cast.mainViewPager.getCurrentItem());
        assertEquals(0, cast.userFragment.pager.getCurrentItem());
        assertTrue(SopCast.mainHandler.hasMessages(83));
        // The device id survives logout, so the next start registers box-1.
        restart();
        assertEquals("/register", server.paths.get(0));
        assertEquals("box-1", LoginManager.authInfo.user.user_name);
    }

    @Test
    public void resetDropsTheAccountAndShowsTheLogin() throws Exception {
        startAsAlice();
        // Spying first shows that reset sends 83 and then 10; message 10 is then handed straight
        // to mainHandler, because the spy holds it back.
        List<Integer> sent = spy();
        cast.findViewById(R.id.quit_bg).performClick();
        assertLoggedOut();
        assertNull(ChannelCache.instance);
        assertEquals(Arrays.asList(83, 10), sent);
        SopCast.mainHandler.handleMessage(Message.obtain(null, 10));
        cast.mainViewPager.setVisibility(View.GONE); // the login page it opens throws under this package (GUIDE 1)
        assertEquals(PrefKeys.PAGE_USER, cast.mainViewPager.getCurrentItem());
        assertEquals(0, cast.userFragment.pager.getCurrentItem());
        restart();
        assertEquals("/register", server.paths.get(0));
        assertEquals("box-1", LoginManager.authInfo.user.user_name);
    }

    @Test
    public void serviceUrlsNeedALoginAndCarryTheTokenAndServer() {
        // With no account yet, the login and register URLs are fixed config values and channel
        // URLs are empty, as they still are for a failed reply that has no service.
        assertEquals(AppConfig.AUTH_URL, getServiceUrl(Endpoint.LOGIN));
        assertEquals(AppConfig.REGISTER_URL, getServiceUrl(Endpoint.REGISTER));
        assertEquals("", getServiceUrl(Endpoint.CHANNEL));
        LoginManager.authInfo = JSON.parseObject("{code:-10}", AuthInfo.class);
        assertEquals("", getServiceUrl(Endpoint.EPG));
        LoginManager.authInfo = JSON.parseObject("{service:{ch_url:'http://tv.local/ch',vod_url:'http://tv.local/v?a=1',token:'T'}}", AuthInfo.class);
        // The token is appended as t=, after ? or after & when the URL already has a query;
        // setting SERVER to 2 changes the host, as the last assertion shows.
        assertEquals("http://tv.local/ch?t=T", getServiceUrl(Endpoint.CHANNEL));
        assertEquals("http://tv.local/v?a=1&t=T", getServiceUrl(Endpoint.VOD_CHANNEL));
        AppUtils.putInt("SERVER", 2);
        assertEquals("http://tv-b2.local/ch?t=T", getServiceUrl(Endpoint.CHANNEL));
    }

    /** Submits the login page's form, set up behind its package check (GUIDE decision 1). */
    private LoginFragment submit(String user, String password) {
        LoginFragment form = new LoginFragment();
        // Adding and detaching in one synchronous transaction attaches the fragment to the
        // activity without creating its view, so the layout inflated below supplies the fields
        // that onClick uses.
        cast.getSupportFragmentManager().beginTransaction().add(form, null).detach(form).commitNow();
        View v = LayoutInflater.from(cast).inflate(R.layout.userviewpager_login, null);
        form.deviceLoginButton = v.findViewById(R.id.deviceId_login_btn);
        form.submitButton = v.findViewById(R.id.username_login_submit_btn);
        form.errorView = v.findViewById(R.id.login_error);
        form.usernameInput = v.findViewById(R.id.et_username);
        form.passwordInput = v.findViewById(R.id.et_password);
        form.usernameInput.setText(user);
        form.passwordInput.setText(password);
        form.onClick(form.submitButton);
        return form;
    }

    private LoginSuccessFragment accountPage() {
        LoginSuccessFragment page = new LoginSuccessFragment();
        // commitNow creates the page's view at once, so its text views exist when shown() runs.
        cast.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static String shown(LoginSuccessFragment page) {
        // Refreshes first, so changes made to authInfo or timeOffset since the last call are
        // reflected.
        page.updateAccountInfo();
        StringBuilder out = new StringBuilder();
        for (TextView view : new TextView[]{page.serviceNameView, page.resellerView, page.usernameView, page.userStatusView,
                page.expireTimeView, page.expireNoticeView, page.phoneView, page.websiteView}) {
            out.append(out.length() > 0 ? "|" : "").append(view.getText());
        }
        return out.toString();
    }

    /** Records what goes to SopCast.handler instead of handling it (10 would open the login page). */
    private static List<Integer> spy() {
        // Vector is synchronized, so sends from other threads can be recorded while the test reads
        // the list.
        List<Integer> sent = new Vector<>();
        // All of Handler's send methods end in sendMessageAtTime, so overriding it records every
        // message number and delivers none; returning true tells the sender that the send
        // succeeded.
        SopCast.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                return sent.add(msg.what);
            }
        };
        return sent;
    }

    private void startAsAlice() throws Exception {
        // Stored before start, so the launch logs in by username at once, with device id box-1.
        AppUtils.putString(PrefKeys.DEVICE_ID, "box-1");
        AppUtils.putInt(PrefKeys.LOGIN_TYPE, 1);
        AppUtils.putString(PrefKeys.USERNAME, "alice@tv.local");
        AppUtils.putString(PrefKeys.PASSWORD, "alice123");
        AppUtils.putInt(PrefKeys.LOGIN_STATE, 1);
        start();
        assertEquals("alice@tv.local", LoginManager.authInfo.user.user_name);
        assertNotNull(CacheManager.INSTANCE.get("BSChannel"));
    }

    private void assertLoggedOut() {
        assertNull(LoginManager.authInfo);
        assertNull(CacheManager.INSTANCE.get("BSChannel"));
        for (String key : new String[]{PrefKeys.LOGIN_TYPE, PrefKeys.RESULT_CODE, PrefKeys.LOGIN_STATE, PrefKeys.USERNAME, PrefKeys.PASSWORD}) {
            // contains() is used, so a key left behind with a default-looking value still fails
            // the check.
            assertFalse(key, PreferenceManager.getDefaultSharedPreferences(cast).contains(key));
        }
    }

    private void restart() throws Exception {
        // Lets queued work finish before the activity is destroyed; clearing paths makes index 0
        // the first request of the new start.
        run(100);
        controller.pause().stop().destroy();
        server.paths.clear();
        start();
    }

    private void oldFile(String user, String password) throws Exception {
        Properties old = new Properties();
        // Each value is stored Base64-encoded with NO_WRAP, so no newline enters the property;
        // mode 0 is MODE_PRIVATE and replaces any earlier file.
        old.setProperty("userName", Base64.encodeToString(user.getBytes(), Base64.NO_WRAP));
        old.setProperty("passWord", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
        try (OutputStream out = SopApplication.instance.openFileOutput("sopcast.properties", 0)) {
            old.store(out, null);
        }
    }
}
