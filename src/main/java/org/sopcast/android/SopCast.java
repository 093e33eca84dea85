package org.sopcast.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.tvbus.engine.TVCore;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

import app.adapter.ChannelAdapter;
import app.adapter.SettableFragmentPagerAdapter;
import app.auth.ChannelCache;
import app.auth.ChannelManager;
import app.auth.LoginManager;
import app.auth.UpdateTask;
import app.auth.VodDataHolder;
import app.auth.VodFetchThread;
import app.dialog.InfoDialog;
import app.player.callbacks.ApkDownloadCallback;
import app.player.callbacks.AppConfig;
import app.player.callbacks.BuildInfo;
import app.player.callbacks.CancelDialogListener;
import app.player.callbacks.ClockUpdateTask;
import app.player.callbacks.CompletionListener;
import app.player.callbacks.ConfirmDialogListener;
import app.player.callbacks.DismissDialogListener;
import app.player.callbacks.DownloadClickListener;
import app.player.callbacks.ErrorListener;
import app.player.callbacks.ExitDialogListener;
import app.player.callbacks.FinishRunnable;
import app.player.callbacks.IdleCheckTask;
import app.player.callbacks.MainHandler;
import app.player.callbacks.PlayerEventListener;
import app.player.callbacks.PrefKeys;
import app.player.callbacks.PreparedListener;
import app.player.callbacks.TvCoreListener;
import app.player.callbacks.WirelessSettingsListener;
import app.ui.AppsFragment;
import app.ui.MainFragment;
import app.ui.MenuFragment;
import app.ui.SettingFragment;
import app.ui.UserFragment;
import app.util.AppUtils;

import org.sopcast.android.beans.ChannelBean;
import org.sopcast.android.beans.EpgBeans;
import org.sopcast.android.beans.Group;

/**
 * The main screen: the player under an overlay pager of live menu, VOD, settings, apps and account pages. Its
 * MainHandler runs every message of the app on the main looper.
 */
public class SopCast extends FragmentActivity {
    public static Handler handler;
    public static Handler mainHandler;
    public static Handler uiHandler;
    public static VideoView videoView;
    public static SimpleExoPlayer exoPlayer;
    public static int playerType;
    public static int decoder;
    public static int groupType = 100;
    public static boolean listLoadFailed;
    public static boolean listLoaded;
    public static boolean liveReady;
    public static boolean menuVisible;
    public static boolean manualUpdate;
    public static boolean menuOpen;
    public static boolean inBackground;
    public static String tsVideoPath;
    public static String videoPath;
    public static DateFormat clockFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public int videoPosition;
    public int videoDuration;
    public int pausedPosition;
    public int pendingSid;
    public ViewPager mainViewPager;
    public MenuFragment menuFragment;
    public MainFragment mainFragment;
    public UserFragment userFragment;
    public View primaryButton;
    public View secondaryButton;

    private View menuView;
    private View loadingView;
    private View osdView;
    private TextView nameView;
    private TextView infoView;
    private TextView positionView;
    private TextView durationView;
    private TextView speedView;
    private TextView clockView;
    private ProgressBar progressBar;
    private View lastFocusView;
    private LoginManager loginManager;
    private TVCore tvCore;
    private Timer timer;
    private InfoDialog updateDialog;
    private PrefKeys.PlayType videoType;
    private String currentUrl;
    private String currentVideoPath;
    private boolean playPrepared;
    private boolean playbackEnded;
    private boolean stopped = true;
    private boolean paused;
    private long lastActionTimestamp;
    private int bufferPercent;
    private long netSpeed;
    private final Runnable hideControls = new Runnable() {
        public void run() {
            osdView.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // There is one MainHandler under three names, so messages sent through any of them run in
        // order on the main looper.
        handler = mainHandler = uiHandler = new MainHandler(this, getMainLooper());

        videoView = findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setOnCompletionListener(new CompletionListener(this));
        videoView.setOnErrorListener(new ErrorListener(this));
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this);
        exoPlayer.addListener(new PlayerEventListener(this));
        // The decoder preference is read before anything plays, because playVideo copies it into
        // playerType.
        onDecoderChanged();

        loadingView = findViewById(R.id.loading);
        osdView = findViewById(R.id.osd_layout);
        nameView = findViewById(R.id.osd_name);
        infoView = findViewById(R.id.program_info);
        positionView = findViewById(R.id.position_text);
        durationView = findViewById(R.id.duration_text);
        speedView = findViewById(R.id.speed_text);
        progressBar = findViewById(R.id.play_progress);
        clockView = findViewById(R.id.clock);
        menuView = findViewById(R.id.menu_layout);

        menuFragment = new MenuFragment();
        mainFragment = new MainFragment();
        userFragment = new UserFragment();
        // onPageSelected casts pages.get(page) to SettingFragment and AppsFragment, so the
        // PrefKeys.PAGE_* values must index this exact order.
        final List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(menuFragment);
        pages.add(mainFragment);
        pages.add(new SettingFragment());
        pages.add(new AppsFragment());
        pages.add(userFragment);
        mainViewPager = findViewById(R.id.main_pager);
        mainViewPager.setAdapter(new SettableFragmentPagerAdapter(getSupportFragmentManager(), pages));
        mainViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                if (page == PrefKeys.PAGE_LIVE) menuFragment.focusLastFocusedView();
                else if (page == PrefKeys.PAGE_VOD) {
                    if (!MainFragment.loaded) mainFragment.refresh(); // a list parsed after the page opened
                    handler.sendEmptyMessage(107);
                }
                else if (page == PrefKeys.PAGE_SETTING) ((SettingFragment) pages.get(page)).focusAutoStart();
                else if (page == PrefKeys.PAGE_APPS) ((AppsFragment) pages.get(page)).focusAppsList();
            }
        });

        timer = new Timer();
        // The clock runs every second from now. The idle check first runs after 10 s and then
        // every 10 s. Both run on the Timer's thread, not the main looper.
        timer.schedule(new ClockUpdateTask(this), 0, 1000);
        timer.schedule(new IdleCheckTask(this), 10000, 10000);
        handler.sendEmptyMessage(60);
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Without a connection the network dialog shows instead, and message 9 is not sent from
        // here.
        if (network == null || !network.isConnected()) {
            showDialog(getString(R.string.network_title), getString(R.string.network_settings), new WirelessSettingsListener(this),
                    getString(R.string.cancel), new DismissDialogListener(this));
        } else {
            handler.sendEmptyMessage(9);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no clock or idle task runs during teardown.
        timer.cancel();
        releasePlayer(this);
        if (tvCore != null) tvCore.quit();
        // releasePlayer calls exoPlayer.stop(), so the player is released only after it.
        exoPlayer.release();
        super.onDestroy();
    }

    /** Keys that no focused view took: digits pick a channel by sid, back stops playback or asks to exit. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digits build a number, so 1 then 2 gives 12. Each digit restarts the 2 s wait before
            // message 202.
            pendingSid = pendingSid * 10 + keyCode - KeyEvent.KEYCODE_0;
            handler.removeMessages(202);
            handler.sendEmptyMessageDelayed(202, 2000);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Only the first press acts, so holding the key does not reopen the menu on every
            // repeat.
            if (event.getRepeatCount() == 0) showChannelMenu(this);
            return true;
        }
        // While the pager is shown, player keys are not mapped and fall through to the checks
        // below.
        int message = mainViewPager.getVisibility() == View.VISIBLE ? 0 : fullScreenMessage(keyCode);
        if (message != 0) {
            // PLAY only resumes a paused item and PAUSE only pauses a playing one; PLAY_PAUSE toggles.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY && !paused || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE && paused) return true;
            // arg1 is -30 for rewind and 30 for every other mapped key.
            handler.obtainMessage(message, keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ? -30 : 30, 0).sendToTarget();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mainViewPager.getVisibility() == View.VISIBLE) {
                handler.sendEmptyMessage(200);
            } else if (!stopped && !playbackEnded) {
                showDialog(getString(R.string.stop_title), getString(R.string.confirm), new ConfirmDialogListener(this),
                        getString(R.string.cancel), new CancelDialogListener(this));
            } else {
                AlertDialog dialog = showDialog(getString(R.string.exit_title), getString(R.string.exit),
                        new ExitDialogListener(this, true), getString(R.string.stop), new ExitDialogListener(this, false));
                // The exit dialog's negative button (stop) is kept as secondaryButton.
                secondaryButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The full-screen player's keys: step (91/92), programme info (85), seek (93) and pause (94). */
    private static int fullScreenMessage(int keyCode) {
        // Keys not listed return 0, which onKeyDown treats as not a player key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                return 91;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                return 92;
            case KeyEvent.KEYCODE_INFO:
                return 85;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                return 93;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return 94;
            default:
                return 0;
        }
    }

    private AlertDialog showDialog(String title, String positive, DialogInterface.OnClickListener onPositive,
                                   String negative, DialogInterface.OnClickListener onNegative) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative).show();
        // getButton returns buttons only after the dialog exists, so show() has to come first.
        primaryButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        secondaryButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        return dialog;
    }

    public void exit() {
        releasePlayer(this);
        // finish is posted, so it runs after the messages already queued on the handler.
        handler.post(new FinishRunnable(this));
    }

    public void reload() {
        handler.sendEmptyMessage(9);
    }

    /** After a login: fetches the live list, the VOD list and the guide, and checks for an update. */
    public void refreshContent() {
        // The cached body and the fresh body both go through onChannelList, so the list can be
        // parsed twice, first from cache and then from the network.
        new GetRequest(LoginManager.getServiceUrl(LoginManager.Endpoint.CHANNEL)).tag(this).cacheKey("BSChannel")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        onChannelList(body);
                    }

                    @Override
                    public void onCacheSuccess(String body, Call call) {
                        onChannelList(body);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        handler.sendEmptyMessage(21);
                    }
                });
        new GetRequest(LoginManager.getServiceUrl(LoginManager.Endpoint.EPG)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                try {
                    // A guide that fails to parse is dropped silently, and message 1000 is not
                    // sent.
                    ChannelManager.parse(body);
                    handler.sendEmptyMessage(1000);
                } catch (Exception ignore) {
                }
            }
        });
        // The VOD list is fetched on its own thread.
        new VodFetchThread(new VodDataHolder(), LoginManager.getServiceUrl(LoginManager.Endpoint.VOD_CHANNEL)).start();
        handler.sendEmptyMessage(50);
        if (AppConfig.ENABLE_UPDATE) handler.sendEmptyMessage(9999);
    }

    private void onChannelList(String body) {
        try {
            // A parsed list sends message 20. Any parse exception sends 32.
            ChannelCache.parse(body);
            handler.sendEmptyMessage(20);
        } catch (Exception e) {
            handler.sendEmptyMessage(32);
        }
    }

    public void hideControlsDelayed(int ms) {
        // The pending hide is removed first, so repeated calls push the hide back instead of
        // stacking. The OSD hides ms after the last call.
        handler.removeCallbacks(hideControls);
        handler.postDelayed(hideControls, ms);
    }

    private void showControls() {
        osdView.setVisibility(View.VISIBLE);
        hideControlsDelayed(5000);
    }

    private static boolean isPlaying(SopCast cast) {
        // playerType 0 is the VideoView. For ExoPlayer, STATE_READY counts as playing whether or
        // not playWhenReady is set.
        if (playerType == 0) return videoView.isPlaying();
        return exoPlayer.getPlaybackState() == Player.STATE_READY;
    }

    private void showPage(int page) {
        // Focus is saved only when coming from full screen, so switching pages keeps the focus
        // from before the menu opened.
        if (mainViewPager.getVisibility() != View.VISIBLE) lastFocusView = getCurrentFocus();
        menuOpen = true;
        menuView.setVisibility(View.VISIBLE);
        mainViewPager.setVisibility(View.VISIBLE);
        mainViewPager.setCurrentItem(page, false);
    }

    public static boolean isFullScreen() {
        return !menuOpen;
    }

    public static boolean isLocked() {
        return !listLoaded;
    }

    public static boolean isMenuShown() {
        return menuVisible;
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    public static void onDecoderChanged() {
        decoder = AppUtils.getInt("DECODE", AppConfig.DEFAULT_DECODER);
    }

    public static void startTvCore(SopCast cast) {
        cast.tvCore = new TVCore();
        cast.tvCore.setTVListener(new TvCoreListener(cast));
        cast.tvCore.init();
    }

    /** Reads the engine's JSON reports; true when the report is one the caller should act on. */
    public static boolean handleCoreEvent(SopCast cast, String event, String info) {
        // A null or empty report becomes an empty object, so the getters below give null or 0.
        JSONObject json = info == null || info.isEmpty() ? new JSONObject() : JSON.parseObject(info);
        if (event.equals("onPrepared")) {
            videoPath = json.getString("hls");
            tsVideoPath = json.getString("ts");
            // onPrepared is acted on only when the engine gave an HLS path, a TS path or both.
            return videoPath != null || tsVideoPath != null;
        }
        if (event.equals("onInfo")) {
            cast.bufferPercent = json.getIntValue("buffer");
            cast.netSpeed = json.getLongValue("download_rate");
            // Buffer and speed are always stored, but onInfo is acted on only until playback is
            // prepared. Every other event is acted on.
            return !cast.playPrepared;
        }
        return true;
    }

    public static void afterCorePrepared(SopCast cast) {
        // nanoTime is monotonic and only meaningful compared with another nanoTime.
        cast.lastActionTimestamp = System.nanoTime();
    }

    /** Message 80: shows the name and plays the url by its type; P2P addresses go through the TV engine. */
    public static void updateOsd(SopCast cast, Bundle data) {
        String url = data.getString("url");
        // type must name a PlayType constant. Otherwise valueOf throws.
        cast.videoType = PrefKeys.PlayType.valueOf(data.getString("type"));
        cast.currentUrl = url;
        cast.nameView.setText(data.getString("name"));
        cast.infoView.setText("");
        cast.positionView.setText("");
        cast.durationView.setText("");
        cast.speedView.setText("");
        cast.progressBar.setProgress(0);
        cast.progressBar.setSecondaryProgress(0);
        cast.showControls();
        // The OSD is cleared before playing, so no value from the previous item stays on screen.
        play(cast, url);
    }

    private static void play(SopCast cast, String url) {
        cast.playbackEnded = false;
        // The old stream is always stopped before a new one starts.
        releasePlayer(cast);
        if (url.startsWith("tvcar://")) {
            cast.stopped = false;
            cast.playPrepared = false;
            cast.loadingView.setVisibility(View.VISIBLE);
            cast.tvCore.start(url);
        } else {
            setCurrentVideoPath(cast, url);
            playVideo(cast, url);
        }
    }

    public static void playVideo(SopCast cast, String path) {
        // The decoder is copied at start, so a decoder change takes effect only on the next
        // playVideo.
        playerType = decoder;
        cast.stopped = false;
        cast.paused = false;
        cast.playPrepared = true;
        cast.loadingView.setVisibility(View.VISIBLE);
        if (playerType == 0) {
            videoView.setVideoPath(path);
            videoView.start();
        } else {
            exoPlayer.prepare(Uri.parse(path));
            exoPlayer.setPlayWhenReady(true);
        }
    }

    public static void stopPlay(SopCast cast) {
        releasePlayer(cast);
        cast.stopped = true;
        cast.loadingView.setVisibility(View.GONE);
    }

    public static void releasePlayer(SopCast cast) {
        videoView.stopPlayback();
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.stop();
        if (cast.tvCore != null) cast.tvCore.stop();
    }

    public static void resetPlayerState(SopCast cast) {
        cast.stopped = true;
        cast.paused = false;
        cast.playPrepared = false;
        cast.currentUrl = null;
        cast.currentVideoPath = null;
        cast.videoPosition = cast.videoDuration = cast.pausedPosition = 0;
    }

    public static void clearOverlays(SopCast cast) {
        cast.osdView.setVisibility(View.GONE);
        cast.loadingView.setVisibility(View.GONE);
    }

    /** Message 84 from the idle check: a live channel that ended or failed is played again; one that the engine still prepares is left to it. */
    public static void restartPlayback(SopCast cast) {
        // Only a live stream that has been handed to a player, and is not playing, restarts.
        // Engine streams still preparing have playPrepared false.
        if (cast.videoType == PrefKeys.PlayType.BSLIVE && cast.currentUrl != null && cast.playPrepared && !isPlaying(cast)) {
            play(cast, cast.currentUrl);
        }
    }

    public static void togglePause(SopCast cast) {
        cast.paused = !cast.paused;
        if (playerType == 0) {
            if (cast.paused) videoView.pause();
            else videoView.start();
        } else {
            exoPlayer.setPlayWhenReady(!cast.paused);
        }
    }

    /**
     * Messages 91/92: the next or previous live channel of the whole list whose first source has an address; one of
     * level 18 and over asks first, as a click in the menu does.
     */
    public static void stepChannel(SopCast cast, int step) {
        // The whole list is group 0 of allChannels.
        Group all = ChannelCache.allChannels == null ? null : ChannelCache.allChannels.get(0);
        if (cast.videoType != PrefKeys.PlayType.BSLIVE || all == null || all.channnels.isEmpty()) return;
        List<ChannelBean> list = all.channnels;
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            // The last match wins. If the selected chid is not in the list, index stays 0.
            if (list.get(i).getChid() == ChannelAdapter.selectedChid) index = i;
        }
        ChannelBean next = null;
        for (int i = 1; i <= list.size() && next == null; i++) {
            // The double modulo keeps the index non-negative. For example, index 0, step -1 and
            // size 5 give (-1 % 5 + 5) % 5 = 4. i runs to size, so every channel is tried once,
            // with the current one last.
            ChannelBean bean = list.get(((index + step * i) % list.size() + list.size()) % list.size());
            if (bean.getSources() != null && !bean.getSources().isEmpty() && bean.getSources().get(0).getAddress() != null
                    && !bean.getSources().get(0).getAddress().equals("")) next = bean;
        }
        if (next == null) return;
        // The selection moves before any dialog, so it stays moved even if the adult prompt is
        // cancelled.
        ChannelAdapter.selectedChid = next.getChid();
        if (next.getLevel() >= 18) MenuFragment.showChannelDialog(cast.menuFragment, next);
        else cast.menuFragment.playChannel(next);
    }

    /** Message 85: the name and the programme now on the current channel. */
    public static void showProgramInfo(SopCast cast) {
        EpgBeans.EpgBean now = null;
        int chid = ChannelAdapter.selectedChid;
        if (ChannelCache.channels != null) {
            for (ChannelBean bean : ChannelCache.channels.values()) {
                // A positive epgSameAs makes the guide lookup use that chid instead.
                if (bean.getChid() == ChannelAdapter.selectedChid && bean.getEpgSameAs() > 0) chid = bean.getEpgSameAs();
            }
        }
        List<EpgBeans.EpgBean> epg = ChannelManager.channelEpgs == null ? null
                : ChannelManager.channelEpgs.get(chid);
        // With a fixed-width "yyyy-MM-dd HH:mm" format, string order matches time order, provided
        // getStart uses the same format.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        if (epg != null) {
            for (EpgBeans.EpgBean bean : epg) {
                // The last entry whose start is not after now is kept, so with entries in start
                // order this is the programme now on.
                if (bean.getStart().compareTo(time) <= 0) now = bean;
            }
        }
        // substring(11) drops the date and space and leaves HH:mm. A shorter start string throws.
        cast.infoView.setText(now == null ? "" : now.getStart().substring(11) + " " + now.getName());
        cast.showControls();
    }

    public static void showSeekInfo(SopCast cast, int unused) {
        long position = playerType == 0 ? videoView.getCurrentPosition() : exoPlayer.getCurrentPosition();
        // Positions are in milliseconds. Dividing by 1000 gives whole seconds for formatTime.
        cast.positionView.setText(AppUtils.formatTime((int) (position / 1000)));
        cast.showControls();
    }

    /** Message 9999: fetches the update info first, then offers a newer version. */
    public static void checkUpdate(SopCast cast) {
        // The first call only starts the fetch and offers nothing. A later 9999, once release is
        // set, shows the dialog. manualUpdate stays set meanwhile.
        if (UpdateTask.UpdateInfo.release == null) {
            new UpdateTask().start();
            return;
        }
        if (UpdateTask.UpdateInfo.versionCode > BuildInfo.versionCode) {
            InfoDialog dialog = new InfoDialog(cast);
            dialog.setTitle(cast.getString(R.string.update_title, UpdateTask.UpdateInfo.versionName));
            dialog.setIcon(R.mipmap.info_l);
            dialog.setDownloadButton(cast.getString(R.string.update_download), new DownloadClickListener(cast, dialog));
            dialog.setCancelButton(cast.getString(R.string.cancel), new CancelDialogListener(cast));
            dialog.create().show();
            // Focus goes to download only after show(), when the button exists.
            dialog.downloadButton.requestFocus();
            cast.updateDialog = dialog;
        } else if (manualUpdate) {
            AppUtils.showToast(cast.getString(R.string.update_latest));
        }
        manualUpdate = false;
    }

    public static void downloadUpdate(SopCast cast, String url, InfoDialog updateDialog) {
        new GetRequest(url).tag(cast).execute(new ApkDownloadCallback(cast, "update.apk", updateDialog));
    }

    public static void setDownloadProgress(SopCast cast, int progress) {
        // Progress is dropped when no update dialog was shown.
        if (cast.updateDialog != null) cast.updateDialog.progressBar.setProgress(progress);
    }

    public static void installApk(SopCast cast, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cast.startActivity(intent);
    }

    public static void openLivePage(SopCast cast) {
        cast.showPage(PrefKeys.PAGE_LIVE);
        cast.menuFragment.focusLastFocusedView();
    }

    public static void openVodPage(SopCast cast) {
        cast.showPage(PrefKeys.PAGE_VOD);
        cast.mainFragment.refresh();
        handler.sendEmptyMessage(107);
    }

    public static void showChannelMenu(SopCast cast) {
        openLivePage(cast);
    }

    public static void loadChannelList(SopCast cast) {
        cast.menuFragment.loadGroupData();
    }

    /** Message 1000: the guide arrived, so the menu reloads the guide of its selected channel. */
    public static void updateEpg(SopCast cast) {
        MenuFragment menu = cast.menuFragment;
        // Returns when the menu's list is not built yet or is empty.
        if (menu.channelListView == null || menu.channelAdapter == null || menu.channelAdapter.channels.isEmpty()) return;
        Object selected = menu.channelListView.getSelectedItem();
        // With nothing selected, the first channel's guide loads.
        ChannelBean bean = selected instanceof ChannelBean ? (ChannelBean) selected : menu.channelAdapter.channels.get(0);
        MenuFragment.sendLoadEpgMessage(bean.getEpgSameAs() > 0 ? bean.getEpgSameAs() : bean.getChid());
    }

    public static void refreshStatus(SopCast cast) {
        if (cast.userFragment.loginSuccessFragment != null) cast.userFragment.loginSuccessFragment.updateAccountInfo();
    }

    public static void restoreFocus(SopCast cast) {
        if (cast.lastFocusView != null) cast.lastFocusView.requestFocus();
    }

    public static void resumePlayerView(SopCast cast) {
        videoView.setVisibility(View.VISIBLE);
    }

    public static void updatePlayerLayout(SopCast cast) {
        videoView.requestLayout();
    }

    public static void updateCoreInfo(SopCast cast) {
        cast.speedView.setText(AppUtils.formatBytes(cast.netSpeed));
    }

    public static UserFragment getUserFragment(SopCast cast) {
        return cast.userFragment;
    }

    public static LoginManager getLoginManager(SopCast cast) {
        return cast.loginManager;
    }

    public static void setLoginManager(SopCast cast, LoginManager loginManager) {
        cast.loginManager = loginManager;
    }

    public static void setMenuOpen(SopCast cast, boolean open) {
        menuOpen = open;
    }

    public static boolean isMenuPinned(SopCast cast) {
        return menuOpen;
    }

    public static View getMenuView(SopCast cast) {
        return cast.menuView;
    }

    public static View getLastFocusView(SopCast cast) {
        return cast.lastFocusView;
    }

    public static View getLoadingView(SopCast cast) {
        return cast.loadingView;
    }

    public static TextView getClockView(SopCast cast) {
        return cast.clockView;
    }

    public static TextView getPositionView(SopCast cast) {
        return cast.positionView;
    }

    public static TextView getDurationView(SopCast cast) {
        return cast.durationView;
    }

    public static ProgressBar getProgressBar(SopCast cast) {
        return cast.progressBar;
    }

    public static void setSpeedText(SopCast cast, String text) {
        cast.speedView.setText(text);
    }

    public static int getBufferPercent(SopCast cast) {
        return cast.bufferPercent;
    }

    public static long getNetSpeed(SopCast cast) {
        return cast.netSpeed;
    }

    public static PrefKeys.PlayType getVideoType(SopCast cast) {
        return cast.videoType;
    }

    public static String getCurrentVideoPath(SopCast cast) {
        return cast.currentVideoPath;
    }

    public static void setCurrentVideoPath(SopCast cast, String path) {
        cast.currentVideoPath = path;
    }

    public static void setLastActionTimestamp(SopCast cast, long nanoTime) {
        cast.lastActionTimestamp = nanoTime;
    }

    public static void setPlayPrepared(SopCast cast, boolean prepared) {
        cast.playPrepared = prepared;
    }

    public static void setPlaybackEnded(SopCast cast, boolean ended) {
        cast.playbackEnded = ended;
    }

    public static boolean isPaused(SopCast cast) {
        return cast.paused;
    }

    public static boolean isStopped(SopCast cast) {
        return cast.stopped;
    }
}
