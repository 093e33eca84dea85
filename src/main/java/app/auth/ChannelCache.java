/*
 * Parses the live channel JSON, a map of group id to Group, into static lookups: channels keyed by
 * sid, the parsed groups, and allChannels, whose group 0 holds every channel. Groups are walked in
 * ascending id order, so the "All" list follows group order. Favourites are read as chid strings
 * from the "SP_FAV_LIVE_CHANNEL" set. saveFavorites rebuilds group -1 in both maps from them, and
 * it reads allChannels, so parse must run first.
 */
package app.auth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.util.AppUtils;

import org.sopcast.android.beans.ChannelBean;
import org.sopcast.android.beans.Group;

public class ChannelCache {
    public static ChannelCache instance;
    public static HashMap<Integer, ChannelBean> channels;
    public static Set<String> favorites;
    public static HashMap<Integer, Group> groupChannels;
    public static HashMap<Integer, Group> allChannels;

    public static void parse(String json) {
        HashMap<Integer, Group> groups = JSON.parseObject(json, new TypeReference<HashMap<Integer, Group>>() {});
        HashMap<Integer, ChannelBean> bySid = new HashMap<>();
        List<ChannelBean> all = new ArrayList<>();
        for (Integer id : new TreeSet<>(groups.keySet())) {
            for (ChannelBean channel : groups.get(id).channnels) {
                // When a sid appears in several groups, the channel from the highest group id is
                // kept, because it is put last.
                bySid.put(channel.getSid(), channel);
                all.add(channel);
            }
        }
        channels = bySid;
        groupChannels = groups;
        allChannels = new HashMap<>();
        allChannels.put(0, new Group("All", all));
        favorites = AppUtils.getStringSet("SP_FAV_LIVE_CHANNEL");
        saveFavorites();
        instance = new ChannelCache();
    }

    public static void saveFavorites() {
        List<ChannelBean> favs = favoritesIn(allChannels.get(0).channnels, favorites);
        // Any earlier Favorites group is removed first, so an empty favourites set leaves no -1
        // entry in either map.
        groupChannels.remove(-1);
        allChannels.remove(-1);
        if (favs.isEmpty()) return;
        Group favorite = new Group("Favorites", favs);
        groupChannels.put(-1, favorite);
        allChannels.put(-1, favorite);
    }

    public static List<ChannelBean> favoritesIn(List<ChannelBean> list, Set<String> chids) {
        List<ChannelBean> favs = new ArrayList<>();
        for (ChannelBean channel : list) {
            // Favourites are stored as strings, so each int chid is turned into text before the
            // lookup.
            if (chids.contains("" + channel.getChid())) favs.add(channel);
        }
        return favs;
    }
}
