/*
 * Tests DiscoverHomeActivity through AppDriver with discover_home_seed.json, after DiscoverModule
 * is started. The tests cover the channel tabs and the recommend page with its ads and later
 * floors, the likeTagIDList extra sent as a comma-joined query, and DiscoverHomePagerAdapter. For
 * the adapter they check which fragment each channel gets and how many web pages stay loaded.
 * tearDown registers null for WebFeatureService in the ServiceLocator2 singleton, because the last
 * test registers a service there.
 */
package com.quavivik.ralnotor.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.quavivik.ralnotor.discover.core.ancient.fragment.ChannelContentFragment;
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.TopNavVO;
import com.quavivik.ralnotor.discover.core.trend.fragment.RecommendFragment;
import com.quavivik.ralnotor.discover.core.trend.fragment.WebContainerFragment;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import o.DiscoverModule;
import o.ServiceLocator2;
import o.WebFeatureService;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverHomeActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // The module is started before the driver is built, so its registrations are in place when
        // the app launches.
        DiscoverModule.start(AppDriver.app());
        driver = new AppDriver(StubServer.fromResource("/discover_home_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        ServiceLocator2.getInstance().register(WebFeatureService.class, null);
        driver.shutdown();
    }

    private ViewPager pager() {
        // Looks the pager up again on each call, so it always belongs to whatever activity is
        // current.
        return (ViewPager) driver.current().findViewById(R.id.viewpager);
    }

    private void assertShown(String... texts) {
        // Waits until the texts appear, and on failure uses all visible texts as the message.
        assertTrue(driver.settleUntilShown(texts).visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList(texts)));
    }

    @Test
    public void theHomeShowsItsChannelsTheRecommendPageWithItsAdsAFloorPerFurtherPageAndAnotherChannel() {
        driver.openLinkFromHome("ralnotor://app/discoverhome").settle(500);
        assertShown("推荐", "英语", "正在直播", "雅思口语直播", "1200人在看", "暑期雅思班报名", "广告", "新人专享礼包");
        // Scrolls to the end twice with a settle in between, so the next floor loads. The server
        // log must then show the request for floor 8.
        driver.scrollToEnd("recyclerview").settle(500).scrollToEnd("recyclerview");
        assertShown("学员点评", "老师讲得很清楚");
        assertTrue(driver.getServer().getCalls().contains("GET /discover/recommend/floor?floorId=8"));
        driver.click("英语").settle(500);
        // Tapping the second channel tab selects pager page 1.
        assertEquals(1, pager().getCurrentItem());
        assertShown("英语精选", "商务英语回顾第1讲");
    }

    @Test
    public void theLikedTagsAreSentJoinedByCommasAndANewListReloadsThePage() {
        Bundle extras = new Bundle();
        // The same Bundle is reused, and putIntegerArrayList replaces the list for the second
        // open.
        extras.putIntegerArrayList("likeTagIDList", new ArrayList<>(Arrays.asList(3, 7, 12)));
        driver.open(DiscoverHomeActivity.class.getName(), extras).settle(500);
        extras.putIntegerArrayList("likeTagIDList", new ArrayList<Integer>());
        driver.open(DiscoverHomeActivity.class.getName(), extras).settle(500);
        List<String> calls = driver.getServer().getCalls();
        int joined = calls.indexOf("GET /discover/recommend?page=1&likeTagIds=3%2C7%2C12");
        // 3, 7 and 12 are sent as "3%2C7%2C12", the URL encoding of "3,7,12". The empty list sends
        // an empty value. That call has to appear later in the log, which shows the new list
        // reloaded the page.
        assertTrue(calls.toString(), joined >= 0 && calls.lastIndexOf("GET /discover/recommend?page=1&likeTagIds=") > joined);
    }

    /**
     * A null url gives a channel with no web page, and the name is "频道" followed by its id.
     */
    private static TopNavVO.TopNavItemVO channel(long id, String url) {
        TopNavVO.TopNavItemVO channel = new TopNavVO.TopNavItemVO();
        channel.setChannelId(id);
        channel.setChannelName("频道" + id);
        channel.setHttpUrl(url);
        return channel;
    }

    @Test
    public void eachChannelGetsItsPageAndOnlyTheThreeNearestWebPagesStayLoaded() {
        driver.openLinkFromHome("ralnotor://app/discoverhome").settle(300);
        FragmentActivity activity = (FragmentActivity) driver.current();
        // Seven channels: 1 and 7 have no URL, and 2 through 6 each have one.
        List<TopNavVO.TopNavItemVO> channels = Arrays.asList(channel(1, null), channel(2, "https://www.app.example/2"),
                channel(3, "https://www.app.example/3"), channel(4, "https://www.app.example/4"),
                channel(5, "https://www.app.example/5"), channel(6, "https://www.app.example/6"), channel(7, null));
        ServiceLocator2.getInstance().register(WebFeatureService.class, null);
        DiscoverHomePagerAdapter withoutWeb = new DiscoverHomePagerAdapter(activity.getSupportFragmentManager(), new Bundle(), channels);
        // With no WebFeatureService registered, position 1 gets a ChannelContentFragment even
        // though channel 2 has a URL.
        assertTrue(withoutWeb.getItem(1) instanceof ChannelContentFragment);

        // With a no-op service registered, the URL channels at positions 1 through 5 get
        // WebContainerFragment.
        ServiceLocator2.getInstance().register(WebFeatureService.class, (context, contentId) -> { });
        DiscoverHomePagerAdapter adapter = new DiscoverHomePagerAdapter(activity.getSupportFragmentManager(), new Bundle(), channels);
        pager().clearOnPageChangeListeners();
        // A limit of 7 keeps all seven pages attached by the ViewPager itself. That way, which
        // pages stay loaded depends only on releaseExcessWebFragments.
        pager().setOffscreenPageLimit(7);
        pager().setAdapter(adapter);
        assertTrue(adapter.getFragmentAt(0) instanceof RecommendFragment);
        assertTrue(adapter.getFragmentAt(6) instanceof ChannelContentFragment);
        // Visits pages 1 through 6 so that every web page gets loaded.
        for (int i = 1; i <= 6; i++) {
            pager().setCurrentItem(i, false);
            driver.settle(100);
        }
        pager().setCurrentItem(0, false);
        // Releases web pages relative to position 0.
        adapter.releaseExcessWebFragments(0);
        driver.settle(100);
        List<Integer> loaded = new ArrayList<>();
        // Stops at 5 because position 6 holds a ChannelContentFragment, which the cast below does
        // not accept.
        for (int i = 1; i <= 5; i++) {
            Fragment web = adapter.getFragmentAt(i);
            if (((WebContainerFragment) web).canBeReleased()) {
                loaded.add(i);
            }
        }
        // Pages 1, 2 and 3, the nearest to position 0, still report canBeReleased. Pages 4 and 5
        // do not.
        assertEquals(Arrays.asList(1, 2, 3), loaded);
    }
}
