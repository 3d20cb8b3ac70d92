/*
 * Robolectric tests drive the channel screen through AppDriver against a stub server built from
 * discover_home_seed.json. Each test starts the discover module and a new driver in setUp and
 * shuts the driver down afterwards, so server state and the recorded call log do not carry over
 * from one test to the next. The tests check three things: the visible texts, the Tangram card
 * groups held by the content fragment's engine, and the request strings the stub server logs.
 */
package com.quavivik.ralnotor.discover.core.ancient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.ancient.fragment.ChannelContentFragment;
import com.quavivik.ralnotor.discover.core.common.RefreshStatus;
import com.quavivik.ralnotor.run.AppDriver;
import com.tmall.wireless.tangram.dataparser.concrete.Card;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import o.AccountSdk;
import o.DiscoverModule;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        DiscoverModule.start(AppDriver.app());
        driver = new AppDriver(StubServer.fromResource("/discover_home_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Finds the fragment in the R.id.content container of the current screen. The cast throws if
     * that screen is not a FragmentActivity or if it holds a different fragment there.
     */
    private ChannelContentFragment fragment() {
        return (ChannelContentFragment) ((FragmentActivity) driver.current()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private void assertShown(String... texts) {
        // Waits until the texts appear and then asserts on them. The failure message is the whole
        // list of visible texts, so a failing run shows what was on screen.
        assertTrue(driver.settleUntilShown(texts).visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList(texts)));
    }

    @Test
    public void aChannelShowsItsFloorsThenItsContentWhoseFirstPageReplacesTheListAndLaterPagesAppendToItsLastSection() {
        driver.openLinkFromHome("ralnotor://app/channel?channelId=2&title=英语");
        assertShown("英语", "英语精选", "口语直播课", "320人在看", "商务英语回顾第1讲", "商务英语回顾第2讲");
        // Before scrolling, only the first page of content is shown, which holds lectures 1 and 2.
        assertFalse(driver.visibleTexts().contains("商务英语回顾第3讲"));
        driver.scrollToEnd("recyclerview");
        List<Card> cards = fragment().engine.getGroupBasicAdapter().getGroups();
        // After the next page loads there are still two groups. The later page therefore went into
        // the existing content section instead of adding a card.
        assertEquals("the floor and the content section", 2, cards.size());
        assertEquals(4, cards.get(1).getCells().size());
        // The further page is asked for with timeline=2.
        assertTrue(driver.getServer().getCalls().contains("GET /discover/channel/content?channelId=2&timeline=2"));
    }

    @Test
    public void aPullToRefreshOrAFurtherPageAskedWhileARequestIsOutIsDropped() {
        driver.openLinkFromHome("ralnotor://app/discoverhome");
        ChannelActivity.ChannelLauncher.start(driver.current(), "2");
        assertShown("商务英语回顾第2讲");
        // The call count is taken only after the first page has settled, so the sublist below
        // holds only the requests triggered from here on.
        int before = driver.getServer().getCalls().size();
        // Two load-mores and a pull-refresh are fired back to back. Only the first goes out; the
        // other two arrive while it is still pending and are dropped, which leaves exactly one new
        // call.
        fragment().onRefreshStatusChanged(RefreshStatus.LOAD_MORE);
        fragment().onRefreshStatusChanged(RefreshStatus.LOAD_MORE);
        fragment().onRefreshStatusChanged(RefreshStatus.PULL_REFRESH);
        driver.settle(500);
        assertEquals(Arrays.asList("GET /discover/channel/content?channelId=2&timeline=2"),
                driver.getServer().getCalls().subList(before, driver.getServer().getCalls().size()));
    }

    @Test
    public void aChannelStaysOpenWhenTheUserSignsIn() {
        driver.openLinkFromHome("ralnotor://app/channel?channelId=2&title=英语");
        assertShown("商务英语回顾第2讲");
        // Signing in while the channel is open must not replace the screen. The checks below
        // confirm that the current activity is still ChannelActivity and that its content is still
        // shown.
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "token-1001");
        driver.settle(500);
        assertTrue(driver.current() instanceof ChannelActivity);
        assertShown("商务英语回顾第2讲");
    }
}
