/*
 * Robolectric tests cover the office channel (channelId=3, contentType=2), which setUp opens
 * through its link. One test checks the top cards, the hot and newest tabs, and the tab-switch
 * tracking events. The other toggles an "unavailable" flag in the stub server's state to check
 * when a tab's page counter moves forward.
 */
package com.quavivik.ralnotor.discover.core.ancient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import o.DiscoverModule;
import o.EventTracker2;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelContentOfficeActivityTest {
    /**
     * This is the exact logged request for page 2 of tab type 0 with an empty lastId. The page 3
     * request is derived from it by replacing the page number.
     */
    private static final String PAGE_2 = "GET /discover/channel/office?channelId=3&contentType=2&type=0&page=2&lastId=";
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        DiscoverModule.start(AppDriver.app());
        driver = new AppDriver(StubServer.fromResource("/discover_home_seed.json"))
                .openLinkFromHome("ralnotor://app/channeloffice?channelId=3&contentType=2&title=官方直播课");
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    private void assertShown(String... texts) {
        assertTrue(driver.settleUntilShown(texts).visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList(texts)));
    }

    @Test
    public void theOfficeChannelShowsItsTopCardsAndItsHotAndNewestTabsPageByPage() {
        assertShown("官方直播课", "官方直播 每天更新", "最热", "最新", "热门直播1", "899人在看");
        driver.scrollToEnd("recyclerview");
        assertShown("热门直播2");
        driver.click("最新");
        assertShown("最新直播1");
        List<Object> slides = new ArrayList<>();
        // Only tab-switch events with gesture "slide" are collected. Clicking 最新 should produce
        // exactly one, with tab "new", so a single page change is not tracked twice.
        for (EventTracker2.Event e : EventTracker2.getInstance().getSentEvents()) {
            if ("discover_office_tab_switch".equals(e.getName()) && "slide".equals(e.getParams().get("gesture"))) {
                slides.add(e.getParams().get("tab"));
            }
        }
        assertEquals("one page change, tracked once", Collections.singletonList("new"), slides);
    }

    @Test
    public void aTabsPageCounterAdvancesOnlyWhenItsPageCame() {
        // This is the stub server's live state for office channel 3. Changing its properties
        // changes how the server answers the requests that follow.
        JsonObject office = driver.getServer().getState().getAsJsonObject("discoverHome").getAsJsonObject("office").getAsJsonObject("3");
        ChannelContentOfficeActivity activity = (ChannelContentOfficeActivity) driver.current();
        // Trace of the three calls. The first loadMoreContent asks for page 2 while the channel is
        // marked unavailable, and fails. The second asks for page 2 again and succeeds. The third
        // asks for page 3. This gives two page-2 calls and one page-3 call, which shows the
        // counter only advances after a page arrives.
        office.addProperty("unavailable", true);
        activity.loadMoreContent("0");
        driver.settle(1000);
        office.addProperty("unavailable", false);
        activity.loadMoreContent("0");
        driver.settle(1000);
        activity.loadMoreContent("0");
        driver.settle(1000);
        assertEquals(driver.getServer().getCalls().toString(), 2, Collections.frequency(driver.getServer().getCalls(), PAGE_2));
        assertTrue(driver.getServer().getCalls().contains(PAGE_2.replace("page=2", "page=3")));
    }
}
