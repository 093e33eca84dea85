/*
 * Groups the parsed VOD channel list by each channel's group name into a map keyed from 1, in
 * order of first appearance. It also adds group -1 with the channels whose chids are in the
 * "SP_FAV_VOD_CHANNEL" set. parseChannels hands the JSON to a VodParseThread, and dealWithChannels
 * expects channels to be set before it runs.
 */
package app.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.AppUtils;

import org.sopcast.android.beans.ChannelBean;
import org.sopcast.android.beans.Group;

public class VodDataHolder {
    public static List<ChannelBean> channels;
    public static Map<Integer, Group> groups;
    public static Set<String> favorites;

    public static void parseChannels(VodDataHolder holder, String json) {
        new VodParseThread(holder, json).start();
    }

    public static void dealWithChannels() {
        Map<String, Group> byName = new HashMap<>();
        Map<Integer, Group> byId = new HashMap<>();
        for (ChannelBean channel : channels) {
            Group group = byName.get(channel.getGroup());
            if (group == null) {
                group = new Group(channel.getGroup(), new ArrayList<ChannelBean>());
                byName.put(group.name, group);
                // The id is the map size after insertion, so the first new name gets 1 and the
                // second gets 2. For example, group names "A", "B", "A" give A → 1 with two
                // channels and B → 2.
                byId.put(byName.size(), group);
            }
            group.channnels.add(channel);
        }
        favorites = AppUtils.getStringSet("SP_FAV_VOD_CHANNEL");
        groups = byId;
        saveFavorites();
    }

    public static void saveFavorites() {
        // Favourites are taken from the flat channels list, so they keep that list's order.
        List<ChannelBean> favs = ChannelCache.favoritesIn(channels, favorites);
        // An emptied favourites group stays (empty) so a view showing it can still read it.
        if (!favs.isEmpty() || groups.containsKey(-1)) groups.put(-1, new Group("Favorites", favs));
    }
}
