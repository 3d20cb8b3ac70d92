/*
 * Robolectric tests cover the weike list against discover_seed.json, with a new driver for each
 * test. One checks the default rows and that picking a category replaces them with that category's
 * weikes. The other removes the category list from the server state and checks that the filter
 * only toasts.
 */
package com.quavivik.ralnotor.discover.core.weike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeikeListActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/discover_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void showsTheMostStudiedWeikesAndFiltersByCategory() {
        driver.openLinkFromHome("ralnotor://app/weikelist");
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("五分钟学会点咖啡", "Amy · 1.3万人学过", "如何写好周报", "机场问路常用句")));

        // The first click opens the filter and the second picks the category by its text.
        driver.click("tv_filter_name").click("职场沟通");
        // The filtered page's answer may come late on a busy machine.
        for (int i = 0; i < 50 && driver.visibleTexts().contains("五分钟学会点咖啡"); i++) {
            driver.settle(100);
        }
        driver.settleUntilShown("职场沟通", "如何写好周报");
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("职场沟通", "如何写好周报")));
        assertFalse(driver.visibleTexts().contains("五分钟学会点咖啡"));
    }

    @Test
    public void theFilterWithoutCategoriesOnlyToasts() {
        // The categories are removed from the server state before the list is opened, so the page
        // never receives any.
        driver.getServer().getState().getAsJsonObject("discover").remove("weikeCategories");
        driver.openLinkFromHome("ralnotor://app/weikelist").click("tv_filter_name");
        assertEquals("分类还在加载，请稍后再试", ShadowToast.getTextOfLatestToast());
        // No filter panel is shown; find returns null because no view with that name exists.
        assertNull(driver.find("content_filter_select"));
    }
}
