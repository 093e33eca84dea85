/*
 * Passes events from the tvbus engine to SopCast. Each callback except onQuit hands its info
 * string to SopCast.handleCoreEvent. onInfo posts 71 when that call returns true, and posts 201
 * every time. onPrepared, on true, posts 81 with the stream path, then resets the ended flag and
 * calls afterCorePrepared.
 */
package app.player.callbacks;

import android.os.Bundle;
import android.os.Message;

import com.tvbus.engine.TVListener;

import org.sopcast.android.SopCast;

public class TvCoreListener implements TVListener {
    public final SopCast cast;

    public TvCoreListener(SopCast cast) {
        this.cast = cast;
    }

    @Override
    public void onInfo(String info) {
        if (SopCast.handleCoreEvent(cast,"onInfo",info)) {
            SopCast.uiHandler.sendEmptyMessage(71);
        }
        SopCast.uiHandler.sendEmptyMessage(201);
    }

    @Override
    public void onInited(String info) {
        SopCast.handleCoreEvent(cast,"onInited", info);
    }

    @Override
    public void onPrepared(String info) {
        if (SopCast.handleCoreEvent(cast,"onPrepared",info)) {
            Message msg = new Message();
            Bundle data = new Bundle();
            // TS stream builds play tsVideoPath and others play videoPath; MainHandler reads the
            // value back under the key videoPath.
            if (BuildInfo.streamType == PrefKeys.StreamType.TS)
                data.putString("videoPath", SopCast.tsVideoPath);
            else {
                data.putString("videoPath", SopCast.videoPath);
            }
            msg.what = 81;
            msg.setData(data);
            SopCast.uiHandler.sendMessage(msg);
            // Clears the ended flag set by CompletionListener or PlayerEventListener, so the new
            // stream does not start marked as ended.
            SopCast.setPlaybackEnded(cast,false);
            SopCast.afterCorePrepared(cast);
        }


    }

    @Override
    public void onQuit(String info) {

    }

    @Override
    public void onStart(String info) {
        SopCast.handleCoreEvent(cast,"onStart",info);
    }

    @Override
    public void onStop(String info) {
        SopCast.handleCoreEvent(cast,"onStop",info);
    }
}
