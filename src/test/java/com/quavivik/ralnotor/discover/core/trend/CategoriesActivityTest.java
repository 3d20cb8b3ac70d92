/*
 * A single Robolectric test opens the categories link against discover_seed.json. It checks that
 * the server's categories and items are shown, and that clicking a category follows that
 * category's link, here to the rank list.
 */
package com.quavivik.ralnotor.discover.core.trend;

import static org.junit.Assert.assertTrue;

import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import o.ProxyFactory;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {
    private AppDriver driver;

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void linkShowsTheServersCategoriesAndACategoryOpensItsLink() throws Exception {
        // The privacy-agreed setting is turned on before the driver is built and before the link
        // is opened.
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        driver = new AppDriver(StubServer.fromResource("/discover_seed.json")).openLinkFromHome("ralnotor://app/categories");
        assertTrue(driver.current() instanceof CategoriesActivity);
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("全部分类", "语言学习", "英语", "福利", "新人礼包")));

        // Clicking the 精品课程 entry should land on RankListActivity showing 畅销榜.
        driver.click("精品课程");
        assertTrue(driver.current() instanceof RankListActivity);
        assertTrue(driver.visibleTexts().contains("畅销榜"));
    }
}
