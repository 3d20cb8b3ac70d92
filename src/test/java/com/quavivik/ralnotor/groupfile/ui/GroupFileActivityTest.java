/*
 * Runs a group's file screen against group_content_seed.json with user 1001 signed in, editing
 * group 61's file list in the server state before or during a test. It checks the listing and
 * deleted entries, and opening documents through the download screen and images through a
 * registered image browser. It also checks paging against a fixed timeline and the error page for
 * a group with no file data.
 */
package com.quavivik.ralnotor.groupfile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.groupfile.R;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import o.AccountSdk;
import o.ImageBrowserService;
import o.ProxyFactory;
import o.ServiceLocator2;
import stub.server.StubServer;

/** A group's files against the server's group file state (group_content_seed.json). */
@RunWith(RobolectricTestRunner.class)
public class GroupFileActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/group_content_seed.json"));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t1001");
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * The group id travels in the extra named business, and the page gets 1 s to load before the
     * current activity is cast.
     */
    private GroupFileActivity open(long groupId) {
        Bundle extras = new Bundle();
        extras.putLong("business", groupId);
        driver.open(GroupFileActivity.class.getName(), extras).settle(1000);
        return (GroupFileActivity) driver.current();
    }

    /**
     * Returns group 61's files in the server state; tests add rows here that later requests then
     * list.
     */
    private JsonArray files() {
        return driver.getServer().getState().getAsJsonObject("groupFile").getAsJsonObject("groups").getAsJsonArray("61");
    }

    /**
     * Builds a file row for group 61 whose filePath ends in its id. As the paging test shows,
     * createTime decides the row's place in the list.
     */
    private static JsonObject file(long id, String name, long time) {
        JsonObject file = new JsonObject();
        file.addProperty("id", id);
        file.addProperty("groupId", 61);
        file.addProperty("fileName", name);
        file.addProperty("filePath", "group/file/raw/" + id);
        file.addProperty("createTime", time);
        return file;
    }

    @Test
    public void listsTheFilesAndADeletedOneShowsTheToast() {
        open(61);
        driver.settleUntilShown("群文件(2)", "五十音图讲义.pdf", "旧版练习.doc");
        assertTrue(driver.describe(), driver.visibleTexts().containsAll(java.util.Arrays.asList("群文件(2)", "五十音图讲义.pdf", "已删除")));
        // A file marked deleted only raises a toast, and the list stays open.
        driver.click("旧版练习.doc");
        assertEquals("该文件已被删除", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof GroupFileActivity);
    }

    @Test
    public void aDocumentGoesToTheDownloadScreenUntilTheViewerCanReadItAndAnImageToTheBrowser() {
        final List<String> shown = new ArrayList<>();
        // Records the URLs the page hands to the image browser instead of opening one.
        ServiceLocator2.getInstance().register(ImageBrowserService.class, new ImageBrowserService() {
            public void showImages(Context context, String current, List<String> urls) {
                shown.addAll(urls);
            }
        });
        // Adds an image row so the same list holds both a document and an image.
        files().add(file(7003, "板书.png", 1766000000000L));
        open(61);
        driver.settleUntilShown("五十音图讲义.pdf").click("五十音图讲义.pdf");
        assertTrue(driver.current() instanceof GroupFileDownloadActivity);
        assertTrue(driver.describe(), driver.visibleTexts().contains("下载"));
        // Downloading turns the button into an open action, and back on the list the row reads as
        // downloaded.
        driver.click("下载").settleUntilShown("打开");
        driver.back().settleUntilShown("已下载");
        // Downloaded, but the reader (X5's stand-in) reads no type: the download screen opens it.
        driver.click("五十音图讲义.pdf");
        assertTrue(driver.describe(), driver.visibleTexts().contains("打开"));
        driver.click("打开");
        assertEquals("FileViewActivity", driver.current().getClass().getSimpleName());
        driver.back().back();
        driver.click("板书.png");
        // Only one URL is handed over: the tapped file's raw path with the signed-in user's id
        // appended as userId.
        assertEquals("only the tapped image", 1, shown.size());
        assertTrue(shown.get(0), shown.get(0).endsWith("/group/file/raw/7003?userId=1001"));
    }

    @Test
    public void pagesNewestFirstWithinTheFirstPagesTimeline() {
        // Adds 24 rows, for 26 with the two seeded ones, named 练习0 to 练习23, each 1000 later in
        // createTime than the one before.
        for (int i = 0; i < 24; i++) {
            files().add(file(8000 + i, "练习" + i + ".pdf", 1765000000000L + 1000L * (i + 1)));
        }
        GroupFileActivity activity = open(61);
        driver.settleUntilShown("群文件(26)");
        RecyclerView list = activity.findViewById(R.id.group_file_recycler_view);
        // The first page holds 20 rows, the limit sent to the server.
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(driver.describe(), driver.visibleTexts().indexOf("练习23.pdf") < driver.visibleTexts().indexOf("练习22.pdf"));
        // A file sent after the first page doesn't shift the next page.
        files().add(file(9000, "新文件.pdf", 1767000000000L));
        driver.scrollToEnd("group_file_recycler_view");
        driver.settle(500);
        assertEquals(26, list.getAdapter().getItemCount());
        // The second page asks for offset 20 with timeline 1765000024000, the createTime of 练习23
        // (1765000000000 + 1000 × 24). The file added at 1767000000000 therefore stays out and the
        // total ends at 26.
        assertTrue(driver.getServer().getCalls().toString(),
                driver.getServer().getCalls().contains("GET /group/file/list?groupId=61&keyword=&order=0&limit=20&offset=20&timeline=1765000024000"));
    }

    @Test
    public void aGroupWithoutFileDataShowsTheError() {
        // Group 99 has no file data on the server, so the list request fails.
        open(99);
        driver.settleUntilShown("加载失败，点击重试");
        assertTrue(driver.describe(), driver.visibleTexts().contains("加载失败，点击重试"));
    }
}
