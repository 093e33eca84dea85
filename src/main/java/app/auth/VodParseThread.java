/*
 * Parses a VOD channel JSON array into the shared VodDataHolder.channels on its own thread, then
 * runs dealWithChannels on it. The earlier list is captured first so it can be put back if parsing
 * or processing throws. Message 22 goes to the SopCast handler from finally, so it is sent on
 * success and on failure.
 */
package app.auth;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;

public class VodParseThread extends Thread {
    public final VodDataHolder holder;
    public final String json;

    public VodParseThread(VodDataHolder vodDataHolder, String response) {
        this.holder = vodDataHolder;
        this.json = response;
    }

    @Override
    public void run() {
        List<ChannelBean> earlier = VodDataHolder.channels;
        try {
            VodDataHolder.channels = JSON.parseArray(json, ChannelBean.class);
            VodDataHolder.dealWithChannels();
        } catch (Exception ignore) {
            VodDataHolder.channels = earlier;
        } finally {
            SopCast.handler.sendEmptyMessage(22);
        }
    }
}
