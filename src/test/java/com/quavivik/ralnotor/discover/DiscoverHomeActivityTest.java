package com.quavivik.ralnotor.discover;

import static org.junit.Assert.assertTrue;

import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverHomeActivityTest {
    private AppDriver driver;

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void theHomeShowsTheChannelsAndTheRecommendPage() throws Exception {
        o.DiscoverModule.start(AppDriver.app());
        driver = new AppDriver(StubServer.fromResource("/discover_home_seed.json")).openLinkFromHome("ralnotor://app/discoverhome").settle(1000);
        System.out.println(driver.visibleTexts());
        driver.screenshot("target/home.png");
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.quavivik.ralnotor.discover.core.trend.fragment.RecommendFragment) {
                com.quavivik.ralnotor.discover.core.trend.fragment.RecommendFragment r = (com.quavivik.ralnotor.discover.core.trend.fragment.RecommendFragment) f;
                System.out.println("DBG " + r.getLoadStatus() + " groups=" + r.engine.getGroupBasicAdapter().getGroups().size() + " items=" + r.engine.getGroupBasicAdapter().getItemCount() + " rvChildren=" + r.recyclerView.getChildCount() + " rvH=" + r.recyclerView.getHeight() + " vis=" + r.loadingStatusLayout.getChildAt(3).getVisibility() + "/" + r.loadingStatusLayout.getChildCount());
            }
        }
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("推荐", "英语", "正在直播")));
    }
}
