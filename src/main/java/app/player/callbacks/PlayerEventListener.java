package app.player.callbacks;

import android.view.View;

import a.b.a.G;

import c.e.a.a.C;
import c.e.a.a.E;
import c.e.a.a.S;
import c.e.a.a.k_2;
import c.e.a.a.m.l;

import com.google.android.exoplayer2.source.TrackGroupArray;

import org.sopcast.android.SopCast;

public class PlayerEventListener implements E.d_2 {
    public final SopCast cast;

    public PlayerEventListener(SopCast cast) {
        this.cast = cast;
    }

    @Override
    public void a(S timeline,   @G Object manifest, int reason) {
        String log = "exoPlayer onTimelineChanged reason: "+reason;
    }

    @Override
    public void a(TrackGroupArray trackGroups, l trackSelections) {

    }

    @Override
    public void a(boolean isLoading) {
        String log = "exoPlayer onLoadingChanged isLoading: "+isLoading;
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        String log = "exoPlayer onPlayerStateChanged playWhenReady: "+playWhenReady+" playbackState:"+playbackState;
        // 4: playback has ended
        if (playbackState == 4) {
            SopCast.setLastActionTimestamp(cast, System.nanoTime());
            if (SopCast.getVideoType(cast) == PrefKeys.PlayType.BSLIVE) {
                SopCast.setLastActionTimestamp(cast, System.nanoTime());
            } else if (SopCast.getVideoType(cast) == PrefKeys.PlayType.BSPALYBACK || SopCast.getVideoType(cast) == PrefKeys.PlayType.BSVOD) {
                log = "stopPlayback VIDEO_TYPE " + SopCast.getVideoType(cast);
                SopCast.setPlaybackEnded(cast, true);
                SopCast.exoPlayer.b(true);
                SopCast.setPlayPrepared(cast, false);
            }

        }

        if (playWhenReady) {
            cast.hideControlsDelayed(5000);
            SopCast.getLoadingView(cast).setVisibility(View.GONE);
        }

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        String log = "exoPlayer onRepeatModeChanged:"+repeatMode;
    }

    @Override
    public void b(boolean shuffleModeEnabled) {
        String log = "exoPlayer onShuffleModeEnabledChanged:"+shuffleModeEnabled;
    }

    @Override
    public void a(k_2 error) {
        String log = "exoPlayer onPlayerError:"+ error;
        SopCast.exoPlayer.stop();
        SopCast.setLastActionTimestamp(cast, System.nanoTime());
    }

    @Override
    public void a(int reason) {
        String log = "exoPlayer onPositionDiscontinuity:"+reason;
    }

    @Override
    public void a(C playbackParameters) {

    }

    @Override
    public void a() {

    }
}
