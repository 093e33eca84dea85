/*
 * Drives the VOD page of the started app against the test server: fetching, caching and parsing
 * the list into channels and groups, and the favourites saved under SP_FAV_VOD_CHANNEL. It also
 * covers D-pad moves through tabs and grid, the episode panel and playback, long presses that
 * toggle favourites, held OK keys that must not click, late or bad answers, and filtering by typed
 * name. Each test begins with open(), reads state from the fragment, its grid adapter and
 * VodDataHolder, and lets time pass with run().
 */
package org.sopcast.android;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.cache.CacheManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import app.adapter.ChannelFragment;
import app.auth.VodDataHolder;
import app.auth.VodFetchThread;
import app.player.callbacks.PrefKeys;
import app.ui.MainFragment;
import app.util.AppUtils;
import org.sopcast.android.beans.ChannelBean;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VodTest extends JobTestBase {
    private MainFragment f;
    private ChannelFragment grid;

    /**
     * The given chids are saved as the VOD favourites before start(). open() with no arguments
     * saves an empty set. It then keeps the main fragment and its grid adapter for the checks.
     */
    private void open(String... favourites) throws Exception {
        AppUtils.saveStringSet("SP_FAV_VOD_CHANNEL", new HashSet<>(Arrays.asList(favourites)));
        start();
        f = cast.mainFragment;
        grid = f.channelAdapter;
    }

    /**
     * A down, then 1000 ms of run time, then the up, so the press spans a second. The favourites
     * tests use this to toggle the selected channel.
     */
    private void longPress() throws Exception {
        cast.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_CENTER));
        run(1000);
        cast.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_DPAD_CENTER));
        run(200);
    }

    /**
     * Returns the chids the grid adapter currently holds, in order, as in "[1001, 1002]"; the
     * tests compare this string.
     */
    private String shown() {
        List<Integer> ids = new ArrayList<>();
        for (ChannelBean c : grid.channelList) ids.add(c.getChid());
        return ids.toString();
    }

    /**
     * Clears liveReady, starts a fetch of url and requires the flag set again within 1000 ms. So
     * every fetch, good or bad, must end by setting it.
     */
    private void fetch(String url) throws Exception {
        SopCast.liveReady = false;
        new VodFetchThread(new VodDataHolder(), url).start();
        run(1000);
        assertTrue(SopCast.liveReady);
    }

    @Test
    public void vodListIsFetchedParsedAndGroupedWithTheSavedFavourites() throws Exception {
        open("2002", "1001");
        assertTrue(server.paths.contains("/vod"));
        assertNotNull(CacheManager.INSTANCE.get("BSVodChannel"));
        assertTrue(SopCast.liveReady);
        // The served list has six channels, and group -1 sits beside groups 1 and 2. The grid
        // opens showing exactly the two saved favourites.
        assertEquals(6, VodDataHolder.channels.size());
        assertEquals("[-1, 1, 2]", new TreeSet<>(VodDataHolder.groups.keySet()).toString());
        assertEquals("Films", VodDataHolder.groups.get(1).name);
        assertEquals(3, VodDataHolder.groups.get(2).channnels.size());
        assertEquals("[1001, 2002]", shown());
    }

    @Test
    public void aFailedFetchUsesTheCachedListAndABadAnswerKeepsTheEarlierOne() throws Exception {
        open();
        List<ChannelBean> first = VodDataHolder.channels;
        fetch(server.baseUrl() + "/vod");
        // A successful refetch replaces the channel list with a new list object.
        assertNotSame(first, VodDataHolder.channels);
        assertEquals(6, VodDataHolder.channels.size());
        List<ChannelBean> kept = VodDataHolder.channels;
        // From here the list object must stay the one kept above. That holds through two fetches
        // with the cache emptied and a parse of an empty answer, each of which must still set
        // liveReady.
        CacheManager.INSTANCE.clear();
        fetch(server.baseUrl() + "/vod");
        fetch(server.baseUrl() + "/account?id=x");
        SopCast.liveReady = false;
        VodDataHolder.parseChannels(new VodDataHolder(), "");
        run(500);
        assertTrue(SopCast.liveReady);
        assertSame(kept, VodDataHolder.channels);
    }

    @Test
    public void keysMoveThroughTheGridAndGroupsAndAChosenChannelsSourcePlays() throws Exception {
        open("1001", "1002", "1003", "2001", "2002");
        f.gridView.requestFocus();
        // DOWN gives 4, and UP then RIGHT gives 1, so the grid rows hold four channels.
        key(KEYCODE_DPAD_DOWN);
        assertEquals(4, grid.selectedPosition);
        key(KEYCODE_DPAD_UP);
        key(KEYCODE_DPAD_RIGHT);
        assertEquals(1, grid.selectedPosition);
        key(KEYCODE_DPAD_LEFT);
        // Two LEFTs from position 1 leave the grid for the group tabs. RIGHT and CENTER there then
        // open the group of 1001 to 1003.
        key(KEYCODE_DPAD_LEFT);
        assertTrue(f.defaultFocusView.hasFocus());
        key(KEYCODE_DPAD_RIGHT);
        key(KEYCODE_DPAD_CENTER);
        assertEquals("[1001, 1002, 1003]", shown());
        // key() must report this DOWN as not handled.
        assertFalse(key(KEYCODE_DPAD_DOWN));
        f.gridView.requestFocus();
        key(KEYCODE_DPAD_RIGHT);
        key(KEYCODE_DPAD_RIGHT);
        // CENTER on the third channel opens the episode panel, whose first entry is named Play.
        // CENTER on that entry plays it as BSVOD.
        key(KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, MainFragment.panelView.getVisibility());
        assertEquals("Play", ((TextView) f.episodeView.getChildAt(0).findViewById(R.id.episode_name)).getText());
        key(KEYCODE_DPAD_CENTER);
        assertEquals(PrefKeys.PlayType.BSVOD, SopCast.getVideoType(cast));
    }

    @Test
    public void anEntryWithNothingToPlayOpensNoEpisodePanel() throws Exception {
        open();
        // With no sources on the first channel, CENTER on it must leave the panel hidden.
        grid.channelList.get(0).getSources().clear();
        f.gridView.requestFocus();
        key(KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, MainFragment.panelView.getVisibility());
    }

    @Test
    public void holdingOkOnTheGridStaysOnTheVodPage() throws Exception {
        open();
        f.gridView.requestFocus();
        // Three downs with repeat counts 0 to 2 and no up imitate a held key; the pager must stay
        // on the VOD page.
        for (int repeat = 0; repeat < 3; repeat++) cast.dispatchKeyEvent(new KeyEvent(0, 0, ACTION_DOWN, KEYCODE_DPAD_CENTER, repeat));
        run(200);
        assertEquals(PrefKeys.PAGE_VOD, cast.mainViewPager.getCurrentItem());
    }

    @Test
    public void holdingOkOnATabOrAnEpisodeGivesNoClickOnRelease() throws Exception {
        open();
        f.defaultFocusView.requestFocus();
        key(KEYCODE_DPAD_RIGHT);
        // Holding OK on a tab must not switch the grid to another group.
        String before = shown();
        holdOk();
        assertEquals(before, shown());
        f.gridView.requestFocus();
        key(KEYCODE_DPAD_CENTER);
        holdOk();
        assertNull(SopCast.getVideoType(cast)); // nothing played
    }

    private void holdOk() throws Exception {
        // Two downs, the second with repeat 1 and FLAG_LONG_PRESS, then an up. The release after a
        // long press must not act as a click.
        for (int repeat = 0; repeat < 2; repeat++) cast.dispatchKeyEvent(new KeyEvent(0, 0, ACTION_DOWN, KEYCODE_DPAD_CENTER, repeat, 0, -1, 0, repeat * FLAG_LONG_PRESS));
        cast.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_DPAD_CENTER));
        run(200);
    }

    @Test
    public void aListThatArrivesAfterTheVodPageOpenedShowsWhenThePageIsNextShown() throws Exception {
        // The latch holds back the /vod answer, so the page first opens with no list and shows its
        // notice.
        server.holds.put("/vod", new java.util.concurrent.CountDownLatch(1));
        open();
        assertEquals(View.VISIBLE, f.noticeView.getVisibility());
        server.holds.get("/vod").countDown();
        run(1000);
        // Showing the page again after the list arrives must build the Films and Series tabs and
        // focus them.
        cast.mainViewPager.setCurrentItem(PrefKeys.PAGE_VOD, false);
        run(300);
        assertEquals("Films\nSeries\n", StartTest.texts(f.defaultFocusView));
        assertTrue(f.defaultFocusView.hasFocus());
    }

    @Test
    public void aBadAnswerAtAFreshStartShowsTheNotice() throws Exception {
        // An empty /vod body leaves groups null and the notice shown.
        server.answers.put("/vod", "");
        open();
        assertNull(VodDataHolder.groups);
        assertEquals(View.VISIBLE, f.noticeView.getVisibility());
    }

    @Test
    public void aSeriesShowsItsEpisodesByNameBackClosesThemAndAnHttpSourcePlaysDirectly() throws Exception {
        open();
        // Message what=3 with arg1=2 switches the grid to group 2. CENTER then opens 2001, whose
        // second episode is "Episode 2".
        Message.obtain(MainFragment.handler, 3, 2, 0).sendToTarget();
        run(200);
        f.gridView.requestFocus();
        key(KEYCODE_DPAD_CENTER);
        assertEquals("Episode 2", ((TextView) f.episodeView.getChildAt(1).findViewById(R.id.episode_name)).getText());
        key(KEYCODE_BACK);
        assertEquals(View.GONE, MainFragment.panelView.getVisibility());
        key(KEYCODE_DPAD_CENTER);
        // The second episode's source is a plain http address. It plays as STATIC with that
        // address set on the video view.
        key(KEYCODE_DPAD_RIGHT);
        key(KEYCODE_DPAD_CENTER);
        assertEquals(PrefKeys.PlayType.STATIC, SopCast.getVideoType(cast));
        assertEquals(server.baseUrl() + "/vod/2001-2.mp4", shadowOf(SopCast.videoView).getVideoPath());
    }

    @Test
    public void aLongPressRemovesAFavouriteAndTheEmptyListHandsFocusOn() throws Exception {
        open("1001", "1002");
        f.gridView.requestFocus();
        key(KEYCODE_DPAD_RIGHT);
        longPress();
        assertEquals("Harbour Lights removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(new HashSet<>(Arrays.asList("1001")), AppUtils.getStringSet("SP_FAV_VOD_CHANNEL"));
        assertEquals("[1001]", shown());
        // Removing 1002 leaves [1001] and moves the selection to 0. Removing the last channel
        // empties the grid, moves focus to the menu button and shows the notice.
        assertEquals(0, grid.selectedPosition);
        longPress();
        assertEquals("[]", shown());
        assertTrue(f.menuButton.isFocused());
        assertEquals(View.VISIBLE, f.noticeView.getVisibility());
    }

    @Test
    public void aLongPressInAGroupAddsTheChannelToTheFavouritesAndTheirTab() throws Exception {
        open();
        f.gridView.requestFocus();
        key(KEYCODE_DPAD_RIGHT);
        longPress();
        assertEquals("Harbour Lights added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(new HashSet<>(Arrays.asList("1002")), AppUtils.getStringSet("SP_FAV_VOD_CHANNEL"));
        // The added channel comes first in group -1. The grid stays on its own group at position
        // 1, and the tabs now start with Favorites.
        assertEquals(1002, VodDataHolder.groups.get(-1).channnels.get(0).getChid());
        assertEquals(1, grid.selectedPosition);
        assertTrue(StartTest.texts(f.defaultFocusView).startsWith("Favorites\n"));
    }

    @Test
    public void typingFiltersTheGridByNameAndDeletingOrClosingWidensIt() throws Exception {
        open();
        f.menuButton.performClick();
        // Typing H then A leaves only 1002. DEL drops the A and widens the result to 1001 and
        // 1002.
        for (String k : new String[] {"H", "A"}) f.keyboard.findViewWithTag(k).performClick();
        run(300);
        assertEquals("[1002]", shown());
        f.keyboard.findViewWithTag("DEL").performClick();
        run(300);
        assertEquals("[1001, 1002]", shown());
        // The remaining filter also applies in group 2, leaving 2001. A second menu click closes
        // the keyboard and shows all three.
        Message.obtain(MainFragment.handler, 3, 2, 0).sendToTarget();
        run(300);
        assertEquals("[2001]", shown());
        f.menuButton.performClick();
        run(300);
        assertEquals("[2001, 2002, 2003]", shown());
        assertEquals(3, ShadowLog.getLogsForTag("===key").size());
    }
}
