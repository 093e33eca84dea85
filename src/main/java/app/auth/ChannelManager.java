/*
 * Parses programme guide JSON, a map of integer keys to lists of EpgBean, into the static
 * channelEpgs map, replacing the previous map.
 */
package app.auth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.List;

import org.sopcast.android.beans.EpgBeans;

public class ChannelManager {
    public static HashMap<Integer, List<EpgBeans.EpgBean>> channelEpgs;

    public static void parse(String json) {
        channelEpgs = JSON.parseObject(json, new TypeReference<HashMap<Integer, List<EpgBeans.EpgBean>>>() {});
    }
}
