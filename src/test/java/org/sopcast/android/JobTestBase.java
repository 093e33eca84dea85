package org.sopcast.android;

import android.os.Looper;
import android.view.KeyEvent;

import com.lzy.okgo.cache.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.sopcast.android.server.StandInServer;

import app.adapter.ChannelAdapter;
import app.adapter.ChannelState;
import app.auth.ChannelCache;
import app.auth.ChannelManager;
import app.auth.LoginManager;
import app.auth.UpdateTask;
import app.auth.VodDataHolder;
import app.player.callbacks.AppConfig;
import app.ui.MainFragment;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the stand-in server; resets the static state that outlives one test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public abstract class JobTestBase {
    protected StandInServer server;
    protected ActivityController<SopCast> controller;
    protected SopCast cast;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Point the app at this test's server before anything reads the address.
        AppConfig.setServer(server.baseUrl());
        // Static fields survive between tests in one JVM; clear them so each test starts from a
        // fresh login and empty lists.
        LoginManager.authInfo = null;
        ChannelCache.instance = null;
        ChannelCache.channels = null;
        ChannelCache.groupChannels = ChannelCache.allChannels = null;
        ChannelManager.channelEpgs = null;
        VodDataHolder.channels = null;
        VodDataHolder.groups = null;
        UpdateTask.UpdateInfo.release = null;
        SopCast.listLoaded = SopCast.listLoadFailed = SopCast.liveReady = SopCast.menuOpen = false;
        SopCast.manualUpdate = SopCast.menuVisible = false;
        ChannelAdapter.selectedChid = 0;
        ChannelState.selectedId = "";
        MainFragment.loaded = false;
        // Clear okgo's cache too, or a cached reply would answer a request the server should see.
        CacheManager.INSTANCE.clear();
    }

    @After
    public void stopAll() throws Exception {
        // Only when a test built an activity.
        if (controller != null) controller.pause().stop().destroy();
        server.shutdown();
    }

    /** Starts the app as a device would and lets the start-up login and loads end. */
    protected SopCast start() throws InterruptedException {
        controller = Robolectric.buildActivity(SopCast.class).setup();
        cast = controller.get();
        // 5000 virtual ms covers the login and the loads it triggers.
        run(5000);
        return cast;
    }

    /** A key pressed and let go, as a remote sends it; true when the press was taken. */
    protected boolean key(int code) throws Exception {
        // Only the down event's result is returned.
        boolean used = cast.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        cast.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        run(200);
        return used;
    }

    /** The player's address once it ends with the given text; the TV engine answers from its own thread. */
    protected static String played(String end) throws Exception {
        // At most 80 rounds of 100 ms real sleep plus 100 virtual ms; String.valueOf keeps a null
        // path from throwing.
        for (int i = 0; i < 80 && !String.valueOf(shadowOf(SopCast.videoView).getVideoPath()).endsWith(end); i++) {
            Thread.sleep(100);
            run(100);
        }
        // Returns the current path even when it never matched.
        return shadowOf(SopCast.videoView).getVideoPath();
    }

    /** Runs the main looper for the given virtual milliseconds while the network answers in real time. */
    protected static void run(long ms) throws InterruptedException {
        // Steps of 100 ms round up: run(50) idles 100 ms, run(150) idles 200.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // A short real sleep lets the server and engine threads answer between steps.
            Thread.sleep(15);
        }
    }
}
