package org.sopcast.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.cache.CacheManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import app.adapter.ChannelAdapter;
import app.auth.ChannelCache;
import app.auth.ChannelManager;
import app.auth.LoginManager;
import app.player.callbacks.PrefKeys.FocusSource;
import app.player.callbacks.PrefKeys.PlayType;
import app.ui.MenuFragment;
import app.util.AppUtils;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.sopcast.android.StartTest.texts;

public class LiveTvTest extends JobTestBase {
    /**
     * FAV is the preference key holding favourite chids as strings; GROUPS is the group list
     * without Favorites.
     */
    private static final String FAV = "SP_FAV_LIVE_CHANNEL", GROUPS = "News\nSports\nMovies\n";
    private MenuFragment m;

    private void live() throws Exception {
        start();
        SopCast.openLivePage(cast);
        run(500);
        m = cast.menuFragment;
    }

    private boolean click(AdapterView<?> list, int pos) throws Exception {
        // performItemClick returns whether a listener took the click; the guide test relies on
        // that.
        boolean consumed = list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
        run(300);
        return consumed;
    }

    private void longPress(int pos) throws Exception {
        ListView list = m.channelListView;
        // Calls the listener directly, passing the position as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, pos);
        run(300);
    }

    private String text(int id) {
        return ((TextView) cast.findViewById(id)).getText().toString();
    }

    @Test
    public void channelListIsFetchedWithTheTokenAndParsedWithTheSavedFavourites() throws Exception {
        // Saved before start so parsing the list marks channel 202 a favourite.
        AppUtils.saveStringSet(FAV, new HashSet<>(Arrays.asList("202")));
        live();
        assertTrue(server.paths.contains("/channels"));
        assertEquals(202, ChannelCache.channels.get(4).getChid());
        assertEquals("Movies", ChannelCache.groupChannels.get(3).name);
        // Group -1 holds the favourites, here only Sport One HD.
        assertEquals("Sport One HD", ChannelCache.groupChannels.get(-1).channnels.get(0).getName().getInit());
        assertEquals("Favorites\n" + GROUPS, texts(m.groupListView));
        // Favorites is listed first and opened, showing the favourite channel.
        assertEquals("4 Sport One HD\n", texts(m.channelListView));
        assertTrue(texts(m.epgListView).contains("Tennis Open"));
    }

    @Test
    public void aRefusedChannelListToastsAndAnUnreadableOneFails() throws Exception {
        start();
        String token = LoginManager.authInfo.service.token;
        // Clear the cache so the stale token actually reaches the server.
        CacheManager.INSTANCE.clear();
        // A wrong token gets a refusal, shown as a toast.
        LoginManager.authInfo.service.token = "stale";
        cast.refreshContent();
        run(1000);
        assertTrue(ShadowToast.showedToast("Get channel list error!"));
        LoginManager.authInfo.service.token = token;
        // A channel URL whose reply is not a channel list marks the load failed.
        LoginManager.authInfo.service.ch_url = server.baseUrl() + "/vod";
        cast.refreshContent();
        run(1000);
        assertTrue(SopCast.listLoadFailed);
    }

    @Test
    public void menuShowsGroupsChannelsAndGuideAndMovesByKeysUnlessLocked() throws Exception {
        live();
        assertEquals(GROUPS, texts(m.groupListView));
        assertEquals("1 City News\n2 World Report\n", texts(m.channelListView));
        assertTrue(texts(m.epgListView).contains("Weather Desk"));
        // Down in the group list moves to Sports and lists its channels.
        key(KEYCODE_DPAD_DOWN);
        assertEquals("3 Sport One\n4 Sport One HD\n", texts(m.channelListView));
        key(KEYCODE_DPAD_RIGHT);
        assertTrue(m.channelListView.isFocused());
        key(KEYCODE_DPAD_DOWN);
        assertTrue(m.epgListView.isShown() && texts(m.epgListView).contains("Tennis Open"));
        key(KEYCODE_DPAD_RIGHT);
        assertTrue(m.epgListView.isFocused());
        assertEquals(FocusSource.EPG, m.focusArea);
        key(KEYCODE_DPAD_LEFT);
        assertTrue(m.channelListView.isFocused());
        key(KEYCODE_DPAD_LEFT);
        assertTrue(m.groupListView.isFocused());
        assertEquals(FocusSource.GROUP, m.focusArea);

        // With no list loaded, right stays on the groups and a channel click plays nothing.
        SopCast.listLoaded = false;
        key(KEYCODE_DPAD_RIGHT);
        assertEquals(FocusSource.GROUP, m.focusArea);
        click(m.channelListView, 0);
        assertNull(shadowOf(SopCast.videoView).getVideoPath());
    }

    @Test
    public void aChannelPlaysThroughTheEngineOrDirectlyAndStepsAndShowsItsProgramme() throws Exception {
        live();
        key(KEYCODE_DPAD_DOWN);
        click(m.channelListView, 0);
        assertEquals("http://127.0.0.1:8902/7b3d9e41.m3u8", played("7b3d9e41.m3u8"));
        assertEquals("3.Sport One", text(R.id.osd_name));
        assertEquals(PlayType.BSLIVE, SopCast.getVideoType(cast));
        // Messages 91 and 92 step to the next and previous channel; 85 shows the programme info.
        SopCast.handler.sendEmptyMessage(91);
        assertEquals(server.baseUrl() + "/live/202.m3u8", played("202.m3u8"));
        assertEquals("4.Sport One HD", text(R.id.osd_name));
        SopCast.handler.sendEmptyMessage(85);
        run(300);
        // The info reads as a time and then the title.
        assertTrue(text(R.id.program_info), text(R.id.program_info).matches("\\d\\d:\\d\\d \\D+"));
        SopCast.handler.sendEmptyMessage(92);
        assertTrue(played("7b3d9e41.m3u8").endsWith("7b3d9e41.m3u8"));
        assertEquals("3.Sport One", text(R.id.osd_name));
    }

    @Test
    public void anAdultChannelPlaysOnlyOnConfirm() throws Exception {
        live();
        key(KEYCODE_DPAD_DOWN);
        key(KEYCODE_DPAD_DOWN);
        // The second channel of the third group is adult; nothing plays until the dialog is
        // confirmed.
        click(m.channelListView, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Adult channel", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(SopCast.videoView).getVideoPath());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(played("c90e22d7.m3u8").endsWith("c90e22d7.m3u8"));
        assertEquals("6.Late Night", text(R.id.osd_name));
    }

    @Test
    public void steppingSkipsChannelsWithNoSourceOrAnEmptyAddressAndAsksBeforeAnAdultOne() throws Exception {
        live();
        // Start from 201; list entry 4 gets an empty address and entry 5 no sources, so the step
        // passes both.
        ChannelAdapter.selectedChid = 201;
        PlaybackTest.play(PlaybackTest.LIVE, "BSLIVE");
        ChannelCache.channels.get(4).getSources().get(0).setAddress("");
        ChannelCache.channels.get(5).getSources().clear();
        // Back closes the menu so right steps the channel.
        key(KEYCODE_BACK);
        key(KEYCODE_DPAD_RIGHT);
        assertEquals("Adult channel", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The OSD keeps its default text until the adult channel is confirmed, though the
        // selection has already moved to 302.
        assertEquals("Channel", text(R.id.osd_name));
        assertEquals(302, ChannelAdapter.selectedChid);
    }

    @Test
    public void favouritesToggleByLongPressAndSurviveARestart() throws Exception {
        live();
        // The first long press on a channel adds the Favorites group.
        longPress(0);
        assertEquals("City News added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("Favorites\n" + GROUPS, texts(m.groupListView));
        key(KEYCODE_DPAD_LEFT);
        key(KEYCODE_DPAD_DOWN);
        longPress(1);
        assertEquals("World Report added to favourites", ShadowToast.getTextOfLatestToast());

        // After a restart, favourites are read back from preferences as chid strings.
        controller.pause().stop().destroy();
        live();
        assertEquals(new HashSet<>(Arrays.asList("101", "102")), AppUtils.getStringSet(FAV));
        assertEquals("Favorites\n" + GROUPS, texts(m.groupListView));
        assertEquals("1 City News\n2 World Report\n", texts(m.channelListView));
        // The restart opens on Favorites, so removing City News leaves World Report.
        longPress(0);
        assertEquals("City News removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("2 World Report\n", texts(m.channelListView));
        key(KEYCODE_DPAD_LEFT);
        key(KEYCODE_DPAD_DOWN);
        longPress(1);
        assertEquals("World Report removed from favourites", ShadowToast.getTextOfLatestToast());
        // Removing the last favourite drops the Favorites group.
        assertEquals(GROUPS, texts(m.groupListView));
    }

    @Test
    public void theGuideGroupsByDayTogglesDaysAndPlaysPastProgrammes() throws Exception {
        live();
        assertTrue(server.paths.contains("/epg"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        ExpandableListView epg = m.epgListView;
        // The guide groups by day, yesterday then today, with today open; 86400000 ms is one day.
        assertEquals(day.format(new Date(System.currentTimeMillis() - 86400000L)) + "\n" + day.format(new Date())
                + "\n06:00  Morning Headlines\n12:00  Weather Desk\n19:00  Evening Bulletin\n", texts(epg));
        // Position 0 is yesterday's header; each click toggles it.
        click(epg, 0);
        assertTrue(epg.isGroupExpanded(0));
        click(epg, 0);
        assertFalse(epg.isGroupExpanded(0));
        // Position 2 is a past programme: it plays its playback address and the click reports
        // false.
        assertFalse(click(epg, 2));
        assertEquals(server.baseUrl() + "/playback/101-4.m3u8", played("101-4.m3u8"));
        assertEquals("Morning Headlines", text(R.id.osd_name));
        assertEquals(PlayType.BSPALYBACK, SopCast.getVideoType(cast));
        // The playing programme is coloured 0xffffc107.
        assertEquals(0xffffc107, ((TextView) epg.getChildAt(2)).getCurrentTextColor());
        // A click on the next row is taken but leaves the playback as it was.
        assertTrue(click(epg, 3));
        assertEquals(server.baseUrl() + "/playback/101-4.m3u8", shadowOf(SopCast.videoView).getVideoPath());
    }

    @Test
    public void aGuideMessageBeforeTheMenuHasItsViewsIsPassedOver() throws Exception {
        // Constructing a menu makes it the newest, so the message reaches one without views and
        // must not throw.
        new MenuFragment(); // the newest menu takes the guide messages before it is shown
        MenuFragment.sendLoadEpgMessage(101);
        run(100);
    }

    @Test
    public void aGuideWithUnreadableDatesShowsNoOtherChannelsGuide() throws Exception {
        live();
        key(KEYCODE_DPAD_DOWN);
        // Break a date in channel 101's guide, then move back to that channel.
        ChannelManager.channelEpgs.get(101).get(0).start = "tonight";
        key(KEYCODE_DPAD_UP);
        assertEquals("1 City News\n2 World Report\n", texts(m.channelListView));
        assertFalse(m.epgListView.isShown() && m.epgListView.getCount() > 0);
    }
}
