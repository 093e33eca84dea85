/*
 * Dispatches integer message codes, posted by timers, player and engine callbacks and dialog
 * handlers, into calls on the SopCast activity. All the resulting view and player changes run on
 * the Looper passed to the constructor. Some cases post follow-ups: 20 schedules 19 three seconds
 * later, and 30 schedules 110 after 500 ms unless the menu is pinned. Codes 61, 72, 12, 97, 98 and
 * 100 do nothing, as do codes not listed.
 */
package app.player.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import app.adapter.ChannelAdapter;
import app.auth.ChannelCache;
import app.auth.LoginManager;
import app.ui.MainFragment;
import app.util.AppUtils;

import java.util.Date;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;

public class MainHandler extends Handler {
    public final SopCast cast;

    /**
     * The Looper passed in decides which thread runs handleMessage; since views are changed here,
     * it has to be the main Looper.
     */
    public MainHandler(SopCast cast, Looper mainLooper) {
        super(mainLooper);
        this.cast = cast;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 60:
                SopCast.startTvCore(cast);
                break;
            case 61:
                break;
            case 71:
                // Shows the buffer percentage on the progress bar and as text such as 42/100 in
                // the duration view, along with the formatted network speed.
                SopCast.getProgressBar(cast).setProgress(SopCast.getBufferPercent(cast));
                SopCast.getDurationView(cast).setText(SopCast.getBufferPercent(cast) + "/100");
                SopCast.setSpeedText(cast, AppUtils.formatBytes((long) SopCast.getNetSpeed(cast)));
                break;
            case 72:
                break;
            case 80:
                SopCast.updateOsd(cast,msg.getData());
                break;
            case 81: {
                // The stream path arrives under the bundle key videoPath, as put there by
                // TvCoreListener.onPrepared; it is stored first and then read back for playVideo.
                SopCast.setCurrentVideoPath(cast,msg.getData().getString("videoPath"));
                SopCast.playVideo(cast, SopCast.getCurrentVideoPath(cast));
                break;
            }
            case 7:
                cast.exit();
                break;
            case 8:
                // Tears the player down and clears overlays without leaving the activity;
                // ExitDialogListener posts this code when the dialog should not finish the
                // activity.
                SopCast.releasePlayer(cast);
                SopCast.resetPlayerState(cast);
                SopCast.clearOverlays(cast);
                break;
            case 9:
                // The LoginManager is created on the first login message and reused after that.
                if (SopCast.getLoginManager(cast) == null) {
                    SopCast.setLoginManager(cast, new LoginManager(cast));
                }
                SopCast.getLoginManager(cast).login();
                break;
            case 10:
                SopCast.setMenuOpen(cast, true);
                SopCast.getMenuView(cast).setVisibility(View.VISIBLE);
                cast.mainViewPager.setCurrentItem(PrefKeys.PAGE_USER, false);
                cast.mainViewPager.setVisibility(View.VISIBLE);
                // The user fragment's pager may not exist yet; only when it does is it moved to
                // its first page and its presenter reset and reloaded.
                if (SopCast.getUserFragment(cast).pager!=null) {
                    SopCast.getUserFragment(cast).pager.setCurrentItem(0,false);
                    SopCast.getUserFragment(cast).presenter.reset();
                    SopCast.getUserFragment(cast).presenter.load();
                }
                break;
            case 11:
                SopCast.releasePlayer(cast);
                break;
            case 12:
                break;
            case 13:
                SopCast.releasePlayer(cast);
                break;
            case 15:
                SopCast.setMenuOpen(cast, false);
                cast.mainViewPager.setVisibility(View.INVISIBLE);
                SopCast.restoreFocus(cast);
                // Content is refreshed only when AppConfig.LOAD_CONTENT is set, and before the
                // player view is resumed and laid out again.
                if (AppConfig.LOAD_CONTENT) cast.refreshContent();
                SopCast.resumePlayerView(cast);
                SopCast.updatePlayerLayout(cast);
                break;
            case 30:
                SopCast.clearOverlays(cast);
                SopCast.menuVisible=true;
                SopCast.getMenuView(cast).setVisibility(View.VISIBLE);
                // When the menu is not pinned, message 110 follows after 500 ms and opens the
                // channel menu.
                if (!SopCast.isMenuPinned(cast)) {
                    SopCast.uiHandler.sendEmptyMessageDelayed(110,500);
                }
                break;
            case 32:
                // Sets the failure flag before reloading; while the flag stays set, case 19 will
                // not open the live page.
                SopCast.listLoadFailed=true;
                SopCast.loadChannelList(cast);
                break;
            case 50:
                SopCast.refreshStatus(cast);
                break;
            case 75:
                SopCast.stopPlay(cast);
                SopCast.setMenuOpen(cast, false);
                cast.exit();
                break;
            case 110:
                SopCast.setMenuOpen(cast,true);
                SopCast.showChannelMenu(cast);
                break;
            case 651:
                SopCast.refreshStatus(cast);
                break;
            case 999:
                SopCast.getClockView(cast).setText(SopCast.clockFormat.format(new Date()));
                break;
            case 1000:
                SopCast.updateEpg(cast);
                break;
            case 9999:
                SopCast.checkUpdate(cast);
                break;
            case 18:
                SopCast.updatePlayerLayout(cast);
                break;
            case 19:
                // Prefers the VoD page when content loading is on and the account's service
                // enables VoD. Otherwise the live page opens only if the channel list has not
                // failed to load.
                if (AppConfig.LOAD_CONTENT && LoginManager.authInfo.service.enabledVoD) {
                    SopCast.openVodPage(cast);
                } else {
                    if (!SopCast.listLoadFailed) SopCast.openLivePage(cast);
                }
                break;
            case 20:
                // Clears the failure flag, loads the list and schedules 19 three seconds later, so
                // the start page opens after the list has had time to load.
                SopCast.listLoadFailed=false;
                SopCast.listLoaded=true;
                SopCast.loadChannelList(cast);
                SopCast.uiHandler.sendEmptyMessageDelayed(19,3000);
                SopCast.clearOverlays(cast);
                break;
            case 21:
                AppUtils.showToast("Get channel list error!");
                break;
            case 22:
                SopCast.liveReady=true;
                SopCast.clearOverlays(cast);
                SopCast.openLivePage(cast);
                break;
            case 83:
                SopCast.stopPlay(cast);
                SopCast.setPlayPrepared(cast, false);
                break;
            case 84:
                // The last-action timestamp is pushed 4 seconds (4,000,000,000 ns) into the future
                // before playback restarts.
                SopCast.setLastActionTimestamp(cast, System.nanoTime() + 4000000000L);
                SopCast.restartPlayback(cast);
                break;
            case 85:
                SopCast.showProgramInfo(cast);
                break;
            case 91:
                // 91 and 92 move one channel forward or back.
                SopCast.stepChannel(cast, 1);
                break;
            case 92:
                SopCast.stepChannel(cast, -1);
                break;
            case 93:
                // arg1 is a seek step in seconds, e.g. at 60000 ms with arg1 = -10 the target is
                // 50000 ms. playerType 0 seeks the VideoView; any other value seeks ExoPlayer.
                if (SopCast.playerType == 0) {
                    int current = SopCast.videoView.getCurrentPosition();
                    int offset = current + msg.arg1 * 1000;
                    SopCast.videoView.seekTo(offset);
                } else {
                    long current = SopCast.exoPlayer.getCurrentPosition();
                    long offset = current + msg.arg1 * 1000;
                    SopCast.exoPlayer.seekTo(offset);
                }

                SopCast.showSeekInfo(cast, 0);
                break;
            case 94:
                SopCast.togglePause(cast);
                break;
            case 96:
                cast.reload();
                break;
            case 97:
            case 98:
            case 100:
                break;
            case 99:
                // arg1 carries the download progress value as is.
                SopCast.setDownloadProgress(cast,msg.arg1);
                break;
            case 101:
                SopCast.setPlayPrepared(cast,false);
                break;
            case 105:
                // 105 and 106 focus their button before clicking it, matching a user selection.
                cast.primaryButton.requestFocus();
                cast.primaryButton.callOnClick();
                break;
            case 106:
                cast.secondaryButton.requestFocus();
                cast.secondaryButton.callOnClick();
                break;
            case 107: {
                    MainFragment fragment = cast.mainFragment;
                    // Focus moves to the default view only once the fragment's content view exists
                    // and MainFragment.loaded is set.
                    if (fragment.contentView != null && MainFragment.loaded){
                        fragment.defaultFocusView.requestFocusFromTouch();
                    }
                }
                break;
            case 108: {
                    ImageButton btn = cast.mainFragment.menuButton;
                    if (btn!=null) {
                        btn.requestFocusFromTouch();
                    }
                }
                break;
            case 200:
                cast.mainViewPager.setVisibility(View.INVISIBLE);
                // The last focused view may be null; in that case the pager is hidden and focus is
                // left alone.
                if (SopCast.getLastFocusView(cast)!=null) {
                    SopCast.getLastFocusView(cast).requestFocus();
                }
                break;
            case 201:
                SopCast.updateCoreInfo(cast);
                break;
            case 202: {
                // Plays the cached channel for pendingSid if there is one, and always resets
                // pendingSid to 0 so each request is used once.
                ChannelBean bean = ChannelCache.channels.get(cast.pendingSid);
                if (bean != null) {
                    ChannelAdapter.selectedChid = bean.getChid();
                    cast.menuFragment.playChannel(bean);
                }
                cast.pendingSid=0;
                break;
            }
            default:
                break;
        }
        // Every message, handled or not, is also passed to Handler.handleMessage, which does
        // nothing more for a plain Handler.
        super.handleMessage(msg);
    }


}
