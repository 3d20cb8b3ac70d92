/*
 * Robolectric tests open each floor list screen directly with the string extras its launcher would
 * pass, against discover_home_seed.json. They check the visible rows, paging, the tab switches and
 * the server's recorded calls and state. The reservation tests also post bus events to change a
 * row's count.
 */
package com.quavivik.ralnotor.discover.core.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import common.BusEvent;
import common.EventBusService;
import o.DiscoverModule;
import o.ServiceLocator2;
import stub.server.StubServer;

/** The floor lists, each opened with the extras its launcher gives. */
@RunWith(RobolectricTestRunner.class)
public class FloorListActivitiesTest {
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
     * Extras come as flat key/value pairs. For example, ("floorId", "8", "floorType", "3") becomes
     * two string extras. An odd count throws on the last key because its value index is out of
     * bounds. After opening, the driver settles for 1000 ms.
     */
    private AppDriver open(Class<?> screen, String... extras) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        return driver.open(screen.getName(), bundle).settle(1000);
    }

    private void assertShown(String... texts) {
        assertTrue(driver.settleUntilShown(texts).visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList(texts)));
    }

    @Test
    public void theCommentListShowsTheFloorsComments() {
        open(CommentListActivity.class, "floorId", "8", "floorType", "3", "floorName", "学员点评");
        assertShown("学员点评", "用户1", "第1条点评", "第3条点评");
    }

    @Test
    public void theFissionListLoadsItsNextTwentyAtItsEnd() {
        open(FissionListActivity.class, "floorId", "9", "floorType", "1", "ruleType", "4");
        assertShown("助力团01", "1人助力");
        // The first scroll asks for the next page. The settle lets it arrive, and the second
        // scroll reaches the new end, where the all-loaded footer appears once nothing more
        // remains.
        driver.scrollToEnd("recyclerview").settle(500).scrollToEnd("recyclerview");
        assertShown("助力团21", "全部加载完成");
        // The second page is requested with offset=20, right after the first twenty rows.
        assertTrue(driver.getServer().getCalls().contains("GET /discover/floor/list?floorType=1&floorId=9&offset=20&rankType=1&ruleType=4"));
    }

    @Test
    public void theLatestLiveListShowsItsTabsAndTheRuleImagesLink() {
        open(LastedLiveListActivity.class, "floorId", "7", "floorType", "1", "ruleType", "2");
        assertShown("热门直播", "全部直播", "热门直播课", "5000人在看");
        // The rule image's link is stored as a view tag on iv_right under the key R.id.im_dy, not
        // shown as text.
        assertEquals("https://www.app.example/live/rule", driver.find("iv_right").getTag(R.id.im_dy));
        driver.click("全部直播");
        assertShown("新开直播课");
    }

    @Test
    public void theReservationListReservesAndShowsWhatFollows() {
        open(LastedReserveListActivity.class, "floorId", "10", "floorType", "1", "ruleType", "3");
        // Tapping 预约 shows the reservation result. back() closes it and returns to the list, whose
        // row should now read as reserved.
        driver.click("预约").settle(500);
        assertShown("直播还未开始", "预约成功", "开启提醒");
        driver.back();
        assertShown("周末公开课", "1人预约", "已预约");
        // The server's reserved list records the content id as a JSON array with the single string
        // "321".
        assertEquals("[\"321\"]", driver.getServer().getState().getAsJsonObject("discoverHome").get("reserved").toString());
    }

    @Test
    public void aReservationMovesTheStudyCountWhichNeverGoesBelowZero() {
        open(LastedReserveListActivity.class, "floorId", "10", "floorType", "1", "ruleType", "3");
        EventBusService bus = ServiceLocator2.getInstance().getService(EventBusService.class);
        // A -1 change is posted first, and the row shows 0人预约 instead of a negative count. The +1
        // change after it shows 1 and the reserved label.
        bus.post(new BusEvent("contentReserveChange", "321", -1));
        driver.settle(300);
        assertShown("0人预约");
        bus.post(new BusEvent("contentReserveChange", "321", 1));
        driver.settle(300);
        assertShown("1人预约", "已预约");
    }

    @Test
    public void theLiveAndTrailerPageShowsTheLivesAndTheComingOnes() {
        // This screen takes no extras.
        open(LiveTrailerActivity.class);
        assertShown("直播与预告", "正在直播的口语课", "66人在看");
        driver.click("直播预告");
        assertShown("下周直播预告");
    }
}
