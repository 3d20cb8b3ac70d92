/*
 * Covers the download catalogue screens for a course and for a group's programs against a stub
 * server seeded from course_seed.json. Setup signs user 1001 in and launches the app. Each test
 * then opens a catalogue with its extras, selects items and checks the download store's records,
 * their statuses and the screen's labels.
 */
package com.quavivik.ralnotor.content.download.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import o.AccountSdk;
import o.AppVersionStore;
import o.DownloadDbHelper;
import o.ProxyFactory;
import stub.server.StubServer;
import util.ClickUtils;

/**
 * The download catalogues: a course's lessons from the server downloaded into the store (one whose
 * video the server lacks stays unfinished), and a group's programs.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadCatalogueActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // Privacy consent, the launched-version flag and the sign-in are all set before the driver
        // launches the app.
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AppVersionStore.Companion.setLaunchedCurrentVersion(AppDriver.app(), true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "林晓", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/course_seed.json"));
        // The static last-click time lasts across tests in the same JVM, so it is reset before any
        // click.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
        // A 5000 ms settle lets the launch finish before tests open their screens.
        driver.launch().settle(5000);
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Returns the status of each of user 1001's course 801 records, in the store's query order.
     */
    private List<Integer> statuses() {
        List<Integer> out = new ArrayList<>();
        for (OCSDownloadExtraVo vo : DownloadDbHelper.getInstance().query(1001, 801)) {
            out.add(vo.getStatus());
        }
        return out;
    }

    @Test
    public void selectedLessonsAreDownloadedIntoTheStore() throws Exception {
        // A program video downloaded before the store kept records is completed first.
        assertTrue(new File(DownloadDbHelper.folder(), "5001.mp4").getParentFile().mkdirs());
        // The file exists without a record. Opening the catalogue then gives it a record with
        // status done, found by id "5001" and index 0.
        assertTrue(new File(DownloadDbHelper.folder(), "5001.mp4").createNewFile());
        Bundle extras = new Bundle();
        extras.putLong("key_course_id", 801);
        extras.putString("key_course_name", "日语入门全程班");
        driver.open(CourseDownloadCatalogueActivity.class.getName(), extras).settle(1000);
        assertEquals(DownloadDbHelper.STATUS_DONE, DownloadDbHelper.getInstance().find(1001, "5001", 0).getStatus());

        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("1.五十音图") && texts.contains("3.自我介绍"));
        // Each tapped lesson is selected, and the confirm button shows the count, here 2.
        driver.click("1.五十音图").click("3.自我介绍");
        assertTrue(driver.visibleTexts().contains("确定(2)"));
        driver.click("btn_ok").settle(2000);

        // The two selected lessons give one record each, in order: the first is done and the
        // second failed.
        assertEquals("[" + DownloadDbHelper.STATUS_DONE + ", " + DownloadDbHelper.STATUS_FAILED + "]", statuses().toString());
        assertTrue(driver.visibleTexts().contains("已下载"));
        // The cache count reads 2 after the two lessons were processed.
        assertEquals("2", ((android.widget.TextView) driver.find("my_cache_count_tv")).getText().toString());
    }

    @Test
    public void aGroupsProgramsAreDownloadedAsTheCoursePageDoes() {
        // Points program 5001 at lesson 9001's video on the stub server, giving it a source to
        // download.
        driver.getServer().getState().getAsJsonObject("content").getAsJsonObject("programs").getAsJsonObject("5001")
                .addProperty("videoUrl", driver.getServer().getBaseUrl() + "course/video?lessonId=9001");
        Bundle extras = new Bundle();
        extras.putLong("id", 7001);
        driver.open(ProgramDownloadCatalogueActivity.class.getName(), extras).settle(1000);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("英语听力第1课  未下载"));
        ListView list = (ListView) driver.find("program_list");
        // A click on the first row starts its download, after which the label changes from "未下载"
        // to "已下载".
        list.performItemClick(list.getChildAt(0), 0, 0);
        driver.settle(1000);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("英语听力第1课  已下载"));
    }
}
