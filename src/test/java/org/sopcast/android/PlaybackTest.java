/*
 * Drives playback end to end through the activity's static handler and the player callbacks. It
 * checks the system video view, the ExoPlayer path chosen by the DECODE setting, and channels
 * given as tvcar addresses. Each test starts the app and plays an item by sending message 80 with
 * a bundle holding a url, a name and a type. Player events are faked by calling the listeners the
 * app registered on the video view, or by building a PlayerEventListener. Restarts are checked by
 * running IdleCheckTask by hand.
 */
package org.sopcast.android;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.adapter.ChannelAdapter;
import app.player.callbacks.BuildInfo;
import app.player.callbacks.IdleCheckTask;
import app.player.callbacks.PlayerEventListener;
import app.player.callbacks.PrefKeys;
import app.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: playback on the system player, the ExoPlayer stand-in and the TV engine stand-in. */
public class PlaybackTest extends JobTestBase {
    /**
     * VOD is always played with type BSVOD and LIVE with BSLIVE; with the live type the duration
     * text stays empty during buffering.
     */
    static final String VOD = "http://127.0.0.1/v/1001.mp4", LIVE = "http://127.0.0.1/live/102.m3u8";

    @After
    public void resetStream() {
        // BuildInfo.streamType is static, so the TS value set by the p2p test would otherwise
        // carry into every later test.
        BuildInfo.streamType = PrefKeys.StreamType.M3U8;
    }

    @Test
    public void systemPlayerPlaysAVodShowsItsProgressSeeksAndStopsAtTheEnd() throws Exception {
        start();
        play(VOD, "BSVOD");
        ShadowVideoView video = shadowOf(SopCast.videoView);
        assertEquals(0, SopCast.playerType);
        assertEquals(VOD, video.getVideoPath());
        assertEquals(View.VISIBLE, view(R.id.loading).getVisibility());
        // Loading stays visible until a prepared player reaches the view's prepared listener,
        // which prepared() below supplies.
        run(3000);
        MediaPlayer mp = prepared(VOD);
        assertTrue(mp.isPlaying());
        assertEquals(View.GONE, view(R.id.loading).getVisibility());
        // The on-screen display must still be up after 4800 more and gone 300 after that, which
        // pins its hide delay between the two.
        run(4800);
        assertEquals(View.VISIBLE, view(R.id.osd_layout).getVisibility());
        run(300);
        assertEquals(View.GONE, view(R.id.osd_layout).getVisibility());

        // With a 600000 ms duration and a seek to 60000 ms, the expected texts are 01:00 and
        // 10:00. The main progress is 60000 * 100 / 600000 = 10, and the secondary progress is the
        // 50 percent fed to the buffering listener.
        video.setDuration(600000);
        SopCast.videoView.seekTo(60000);
        buffering(mp, 50);
        ProgressBar progress = (ProgressBar) view(R.id.play_progress);
        assertEquals("01:00 10:00 10 50", text(R.id.position_text) + " " + text(R.id.duration_text) + " "
                + progress.getProgress() + " " + progress.getSecondaryProgress());

        // Message 93 with arg1 30 moves the position forward by 30 s, from 60000 to 90000, and
        // shows the display again.
        SopCast.handler.obtainMessage(93, 30, 0).sendToTarget();
        run(100);
        assertEquals(90000, SopCast.videoView.getCurrentPosition());
        assertEquals("01:30", text(R.id.position_text));
        assertEquals(View.VISIBLE, view(R.id.osd_layout).getVisibility());

        // Completion stops the view, and the idle check that follows must not start the ended VOD
        // again.
        video.getOnCompletionListener().onCompletion(mp);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        idleCheck();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void liveBufferingShowsNoProgress() throws Exception {
        start();
        play(LIVE, "BSLIVE");
        shadowOf(SopCast.videoView).setDuration(600000);
        // The duration is the same 600000 ms as in the VOD test, yet a live item leaves the
        // duration text empty.
        buffering(prepared(LIVE), 50);
        assertEquals("", text(R.id.duration_text));
    }

    @Test
    public void decodeOnePlaysTheNextOnExoPlayerWhichPausesAndIsRestartedAfterAnError() throws Exception {
        start();
        play(LIVE, "BSLIVE");
        AppUtils.putInt("DECODE", 1);
        // The new decoder only takes effect on the next play, so the player type is still 0 here.
        SopCast.onDecoderChanged();
        assertEquals(0, SopCast.playerType);
        play(LIVE, "BSLIVE");
        assertEquals(1, SopCast.playerType);
        // Moving to ExoPlayer stops the system video view, and the ExoPlayer path is ready at once
        // with loading hidden.
        assertEquals(ShadowVideoView.STOP, shadowOf(SopCast.videoView).getCurrentVideoState());
        assertEquals(Player.STATE_READY, SopCast.exoPlayer.getPlaybackState());
        assertEquals(View.GONE, view(R.id.loading).getVisibility());
        run(5000);
        long at = SopCast.exoPlayer.getCurrentPosition();
        SopCast.handler.obtainMessage(93, 30, 0).sendToTarget();
        run(100);
        // Positions are compared in whole seconds, so any sub-second part of at does not matter;
        // for at 12345 the expected second is 12 + 30 = 42.
        assertEquals(at / 1000 + 30, SopCast.exoPlayer.getCurrentPosition() / 1000);
        assertEquals(AppUtils.formatTime((int) (at / 1000 + 30)), text(R.id.position_text));

        // Message 94 toggles play-when-ready: the first send pauses and the second resumes.
        SopCast.handler.sendEmptyMessage(94);
        run(100);
        assertFalse(SopCast.exoPlayer.getPlayWhenReady());
        SopCast.handler.sendEmptyMessage(94);
        run(100);
        assertTrue(SopCast.exoPlayer.getPlayWhenReady());

        // A player error leaves ExoPlayer idle, and the idle check prepares it again until it is
        // ready.
        new PlayerEventListener(cast).onPlayerError(new ExoPlaybackException("lost"));
        assertEquals(Player.STATE_IDLE, SopCast.exoPlayer.getPlaybackState());
        idleCheck();
        assertEquals(Player.STATE_READY, SopCast.exoPlayer.getPlaybackState());

        play(VOD, "BSVOD");
        // An ended VOD, unlike the error above, is left idle by the idle check.
        new PlayerEventListener(cast).onPlayerStateChanged(true, Player.STATE_ENDED);
        idleCheck();
        assertEquals(Player.STATE_IDLE, SopCast.exoPlayer.getPlaybackState());
    }

    @Test
    public void p2pChannelsShowTheEnginesBufferingThenPlayItsAddressWithItsSpeed() throws Exception {
        start();
        // dispatchMessage handles the message at once instead of queuing it; a1 plays as an m3u8
        // address on local port 8902.
        SopCast.handler.dispatchMessage(message80("tvcar://a1", "BSLIVE"));
        assertEquals("http://127.0.0.1:8902/a1.m3u8", played("a1.m3u8"));
        assertTrue(text(R.id.speed_text), text(R.id.speed_text).matches("[\\d.]+KB/s"));

        // With the TS stream type, the next channel's address ends in .ts, as the last check
        // shows.
        BuildInfo.streamType = PrefKeys.StreamType.TS;
        SopCast.handler.dispatchMessage(message80("tvcar://b2", "BSLIVE"));
        // This waits in wall time so that b2's preparing progress has moved. That progress must be
        // strictly between 0 and 100, and the duration text must show it as N/100.
        Thread.sleep(1500);
        run(100);
        int buffer = ((ProgressBar) view(R.id.play_progress)).getProgress();
        assertTrue(buffer + "", buffer > 0 && buffer < 100);
        assertEquals(buffer + "/100", text(R.id.duration_text));
        // The idle check runs while b2 is still preparing. After another 1200 ms the progress must
        // have reached at least 40, while the view still holds a1's address.
        idleCheck();
        Thread.sleep(1200);
        run(100);
        assertTrue("the idle check restarted the preparing engine", ((ProgressBar) view(R.id.play_progress)).getProgress() >= 40);
        assertTrue(shadowOf(SopCast.videoView).getVideoPath().endsWith("a1.m3u8"));
        assertEquals("http://127.0.0.1:8902/b2.ts", played("b2.ts"));
    }

    @Test
    public void aNewItemClearsTheLastOnesPositionDurationProgressAndSpeed() throws Exception {
        start();
        play(VOD, "BSVOD");
        shadowOf(SopCast.videoView).setDuration(600000);
        SopCast.videoView.seekTo(60000);
        buffering(prepared(VOD), 50);
        // The speed is set by hand so that the next item's reset of the speed text is checked too.
        SopCast.setSpeedText(cast, "9KB/s");
        play(LIVE, "BSLIVE");
        ProgressBar progress = (ProgressBar) view(R.id.play_progress);
        // The values are joined with | so that one assertion covers three empty texts and both
        // bars back at 0.
        assertEquals("|||0|0", text(R.id.position_text) + "|" + text(R.id.duration_text) + "|" + text(R.id.speed_text)
                + "|" + progress.getProgress() + "|" + progress.getSecondaryProgress());
    }

    @Test
    public void backAfterAnItemEndedAsksToExit() throws Exception {
        start();
        play(VOD, "BSVOD");
        // Once the item has ended, two BACK presses bring up the dialog titled with exit_title.
        shadowOf(SopCast.videoView).getOnCompletionListener().onCompletion(prepared(VOD));
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(cast.getString(R.string.exit_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void onTheFullScreenPlayerTheRemoteSeeksPausesShowsInfoAndSteps() throws Exception {
        start();
        ChannelAdapter.selectedChid = 202;
        play(LIVE, "BSLIVE");
        prepared(LIVE);
        key(KeyEvent.KEYCODE_BACK);
        // Fast forward moves 30000 ms on from 0, and rewind goes back the same 30000 ms to 0.
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(30000, SopCast.videoView.getCurrentPosition());
        key(KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(0, SopCast.videoView.getCurrentPosition());
        String states = "";
        // Traced from playing: PLAY_PAUSE pauses (||), PAUSE keeps it paused (||), PLAY plays (>),
        // PLAY again (>), PAUSE (||), and PLAY_PAUSE plays (>). Together these give ||||>>||>.
        for (int code : new int[] {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY,
                KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE}) {
            key(code);
            states += shadowOf(SopCast.videoView).getCurrentVideoState() == ShadowVideoView.PAUSE ? "||" : ">";
        }
        assertEquals("||||>>||>", states); // PLAY keeps playing and PAUSE keeps paused; PLAY_PAUSE toggles
        key(KeyEvent.KEYCODE_INFO);
        // The program info must read as an hh:mm time, a space, and then text with no digits.
        assertTrue(text(R.id.program_info), text(R.id.program_info).matches("\\d\\d:\\d\\d \\D+"));
        String steps = "";
        // Left gives 3, right returns to 4, channel up gives 5 and channel down gives 4, so each
        // key steps by one from the channel now shown.
        for (int code : new int[] {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_CHANNEL_UP,
                KeyEvent.KEYCODE_CHANNEL_DOWN}) {
            key(code);
            steps += text(R.id.osd_name) + ",";
        }
        assertEquals("3.Sport One,4.Sport One HD,5.Cinema Classic,4.Sport One HD,", steps);
        // Center leaves the full-screen player for the pager, which is visible on the live page.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PrefKeys.PAGE_LIVE, cast.mainViewPager.getCurrentItem());
        assertEquals(View.VISIBLE, cast.mainViewPager.getVisibility());
    }

    @Test
    public void idleCheckRestartsAFailedLiveChannelUnlessPausedInTheBackgroundOrStopped() throws Exception {
        start();
        play(LIVE, "BSLIVE");
        ShadowVideoView video = shadowOf(SopCast.videoView);
        // fail() stops the view and runs the idle check, so START here means the live channel was
        // restarted.
        fail(video);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // While paused by message 94, a failed channel is not restarted and the view stays
        // stopped; the second 94 clears the pause before the next case.
        SopCast.handler.sendEmptyMessage(94);
        run(100);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        fail(video);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        SopCast.handler.sendEmptyMessage(94);
        run(100);

        // While the activity is paused, the idle check leaves the failed channel stopped; after
        // resume, a new check restarts it.
        controller.pause();
        fail(video);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        controller.resume();
        idleCheck();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // After message 83 hides loading, the idle check leaves the view stopped rather than
        // starting it.
        SopCast.handler.sendEmptyMessage(83);
        run(100);
        assertEquals(View.GONE, view(R.id.loading).getVisibility());
        idleCheck();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void aDigitTypedPlaysTheChannelOfThatSid() throws Exception {
        start();
        // A digit starts a pending sid. Nothing plays 1900 in, and the channel with sid 2 plays
        // 300 later, so the wait ends between 1900 and 2200.
        cast.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
        run(1900);
        assertEquals(null, shadowOf(SopCast.videoView).getVideoPath());
        run(300);
        assertEquals(server.baseUrl() + "/live/102.m3u8", shadowOf(SopCast.videoView).getVideoPath());
        assertEquals("2.World Report", text(R.id.osd_name));
        // pendingSid returns to 0 once the typed channel plays.
        assertEquals(0, cast.pendingSid);
        // Channel 3 is typed and given its wait; BACK then INFO check the program info on that
        // channel.
        key(KeyEvent.KEYCODE_3);
        run(2000);
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_INFO);
        assertTrue(text(R.id.program_info), text(R.id.program_info).matches("\\d\\d:\\d\\d \\D+"));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("4.Sport One HD", text(R.id.osd_name)); // the step goes from the typed channel
    }

    /**
     * Registers a 600000 ms duration for the URL with ShadowMediaPlayer so that a player can be
     * set to it and prepared. That player is then handed to the video view's prepared listener, as
     * if the view had prepared it. Callers feed the returned player buffering and completion
     * events.
     */
    private static MediaPlayer prepared(String url) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(url);
        mp.prepare();
        shadowOf(SopCast.videoView).getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    /**
     * MediaPlayer has no getter for its buffering listener, so the listener the app set is read
     * from the private field by reflection and called with the given percent.
     */
    private static void buffering(MediaPlayer mp, int percent) {
        ((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener"))
                .onBufferingUpdate(mp, percent);
    }

    /**
     * Reports error what 1, extra 0 to the view's error listener and checks that the view stopped.
     * It then runs one idle check, and callers read the state that check leaves.
     */
    private void fail(ShadowVideoView video) throws InterruptedException {
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        idleCheck();
    }

    /**
     * Runs one idle pass on this thread instead of waiting for a schedule, then calls run(100)
     * before the caller's checks.
     */
    private void idleCheck() throws InterruptedException {
        new IdleCheckTask(cast).run();
        run(100);
    }

    /**
     * The message is obtained from the static handler, so sendToTarget or dispatchMessage delivers
     * it to the activity. The bundle holds the url, a fixed name and the type.
     */
    static Message message80(String url, String type) {
        Message msg = SopCast.handler.obtainMessage(80);
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("name", "Channel");
        data.putString("type", type);
        msg.setData(data);
        return msg;
    }

    /**
     * run(300) follows the send so that the play has reached the view before the caller checks it.
     */
    static void play(String url, String type) throws InterruptedException {
        message80(url, type).sendToTarget();
        run(300);
    }

    View view(int id) {
        return cast.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
