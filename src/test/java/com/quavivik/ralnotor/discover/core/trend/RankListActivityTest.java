/*
 * Robolectric tests cover the rank list screen against discover_seed.json. The link's type
 * parameter chooses which list is shown, its row fields and its last-page footer text. Clicking a
 * row opens the course or weike screen with the right id extra. The helper reaches into the
 * RankListFragment in the content container to trigger the next page directly and read the footer.
 */
package com.quavivik.ralnotor.discover.core.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.quavivik.ralnotor.content.ui.content.ContentActivity;
import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.trend.fragment.RankListFragment;
import com.quavivik.ralnotor.run.AppDriver;
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter;
import com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import o.AppInitializer;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {
    private AppDriver driver;

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    private RankListFragment fragment() {
        return (RankListFragment) ((FragmentActivity) driver.current()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Loads the next page, as reaching the list's end does, and returns the footer's last-page text. */
    private String lastPageFooter() {
        // The refresh layout's listener is called directly instead of scrolling, so the load does
        // not depend on the list's height.
        fragment().refreshLayout.getOnRefreshListener().onLoadMore();
        driver.settle(300);
        LoadMoreFooter footer = (LoadMoreFooter) fragment().refreshLayout.getFooterView();
        // The footer must already be in NO_MORE. If it is still loading, the test fails here
        // rather than reading the wrong view.
        assertEquals(LoadMoreFooter.ViewStatus.NO_MORE, footer.getMCurrentViewStatus());
        return ((TextView) footer.mStatusNoMoreView.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void theLinksTypeChoosesTheListItsRowsAndItsLastPageFooter() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/discover_seed.json")).openLinkFromHome("ralnotor://app/ranklist?type=1");
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("畅销榜", "雅思7分冲刺班", "1.5万人购买", "¥199", "¥59.9")));
        assertEquals("以上是畅销榜的全部内容", lastPageFooter());
        // For type 1, the second page is requested with page=2 and size=20.
        assertTrue(driver.getServer().getCalls().contains("GET /discover/rank/list?type=1&page=2&size=20"));

        // Without a type, the link opens the free list. Its rows show a rating and a play count
        // instead of prices, and the footer names that list.
        driver.openLinkFromHome("ralnotor://app/ranklist");
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("免费榜", "零基础英语音标", "4.9分", "2.6万次播放")));
        assertEquals("以上是免费榜的全部内容", lastPageFooter());
    }

    @Test
    public void aRankRowOpensItsCourseAndAWeikeRowItsWeike() throws Exception {
        // The application context is initialised before the driver is built.
        AppInitializer.getInstance().initContext();
        driver = new AppDriver(StubServer.fromResource("/discover_seed.json")).openLinkFromHome("ralnotor://app/ranklist?type=1");
        driver.click("雅思7分冲刺班");
        assertTrue(driver.current() instanceof ContentActivity);
        // A course row passes its id as a string extra under CONTENT_ID_KEY. The weike row below
        // passes its id as a long under "course_id".
        assertEquals("801", driver.current().getIntent().getStringExtra(ContentActivity.CONTENT_ID_KEY));

        driver.openLinkFromHome("ralnotor://app/weikelist").click("五分钟学会点咖啡");
        assertTrue(driver.current() instanceof WeikeInfoForStudentActivity);
        assertEquals(501L, driver.current().getIntent().getLongExtra("course_id", 0));
    }
}
