/*
 * Covers the downloaded-courses list and its playback rules, using download records written
 * straight into the store for user 1001. Setup signs in and launches against a stub server seeded
 * from course_seed.json. Tests save records, open the list from the "我的" tab or with course
 * extras, then tap lessons to check which ones are listed, their order and the screen or toast
 * that follows. The expiry tests edit the server's course state between opens.
 */
package com.quavivik.ralnotor.content.download.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import o.AccountSdk;
import o.AppVersionStore;
import o.DownloadDbHelper;
import o.ProxyFactory;
import stub.server.StubServer;
import util.ClickUtils;

/**
 * The downloads page: the finished downloads only, in their course's order, played offline from
 * their files; a paid course's expiry decides whether its lessons play online.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadedActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AppVersionStore.Companion.setLaunchedCurrentVersion(AppDriver.app(), true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "林晓", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/course_seed.json"));
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
        driver.launch().settle(5000);
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /** A lesson of course 801 downloaded (with its file) or not yet. */
    static void download(long courseId, long lessonId, int index, int status, boolean file) throws IOException {
        OCSDownloadExtraVo vo = new OCSDownloadExtraVo();
        vo.setUserId(1001);
        vo.setCourseId(courseId);
        vo.setCourseName("课程" + courseId);
        vo.setContentId(String.valueOf(lessonId));
        vo.setContentName("课时" + lessonId);
        vo.setContentType(1);
        vo.setChildIndex(index);
        vo.setOcsId(lessonId + 10000);
        vo.setCharge(true);
        vo.setStatus(status);
        File path = new File(DownloadDbHelper.folder(), lessonId + ".mp4");
        vo.setFilePath(path.getPath());
        if (file) {
            // The folder is created before the file, and the assert fails if the file is already
            // there.
            path.getParentFile().mkdirs();
            assertTrue(path.createNewFile());
        }
        DownloadDbHelper.getInstance().save(vo);
    }

    /**
     * Opens the list for one course. The sell flag picks the course-specific behaviour, and the
     * visible texts come back after a 1000 ms settle.
     */
    private List<String> open(long courseId, boolean sell) {
        Bundle extras = new Bundle();
        extras.putLong("COURSE_ID", courseId);
        extras.putBoolean("IS_SELL_COURSE", sell);
        driver.open(CourseDownloadedActivity.class.getName(), extras).settle(1000);
        return driver.visibleTexts();
    }

    @Test
    public void mineListsTheFinishedDownloadsAndPlaysOneOffline() throws Exception {
        download(801, 9001, 1, DownloadDbHelper.STATUS_DONE, true);
        download(801, 9002, 2, DownloadDbHelper.STATUS_DOWNLOADING, false);
        download(802, 9101, 1, DownloadDbHelper.STATUS_DONE, true);
        List<String> texts = driver.click("我的").click("我的下载").visibleTexts();
        assertTrue(texts.toString(), texts.contains("课时9001") && texts.contains("课时9101"));
        // The downloading record 9002 is left out, while finished records from both courses show.
        assertFalse(texts.contains("课时9002"));

        // With the network off, tapping a finished lesson still opens the player from its local
        // file.
        driver.settle(500).setOnline(false).click("课时9001").settle(1000);
        assertTrue(driver.current() instanceof OCSPlayerActivity);
        driver.back();
        // The shadow player throws on 9101's file, so its tap ends in the play-failure toast
        // instead of playback.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(DownloadDbHelper.folder(), "9101.mp4").getPath()), new IOException());
        driver.click("课时9101").settle(1000);
        assertEquals("a file that doesn't play says so", "播放失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSoldCoursesDownloadsAreItsOwnInLessonOrder() throws Exception {
        // The records are saved in the order 3, 1, 2, yet the list shows them by child index, and
        // course 802's record is left out.
        download(801, 9003, 3, DownloadDbHelper.STATUS_DONE, true);
        download(801, 9001, 1, DownloadDbHelper.STATUS_DONE, true);
        download(802, 9101, 1, DownloadDbHelper.STATUS_DONE, true);
        download(801, 9002, 2, DownloadDbHelper.STATUS_DONE, true);
        List<String> texts = open(801, true);
        assertFalse(texts.contains("课时9101"));
        assertTrue(texts.toString(), texts.indexOf("课时9001") < texts.indexOf("课时9002") && texts.indexOf("课时9002") < texts.indexOf("课时9003"));
    }

    @Test
    public void anExpiredPaidCourseDoesNotPlayOnlineAndAValidOneDoes() throws Exception {
        download(801, 9001, 1, DownloadDbHelper.STATUS_DONE, true);
        // With an expiry in the past, the tap stays on the list and never asks the server to sign
        // playback.
        driver.getServer().getState().getAsJsonObject("course").getAsJsonObject("courses").getAsJsonObject("801")
                .addProperty("userExpiredTime", "2020-01-01 00:00:00");
        open(801, true);
        driver.click("课时9001").settle(1000);
        assertTrue(driver.current() instanceof CourseDownloadedActivity);
        assertFalse(driver.getServer().getCalls().toString().contains("/api/course/sign"));
        driver.back();

        // With an expiry in the future, the tap calls the sign endpoint, opens the player and
        // writes the new expiry into the stored record.
        driver.getServer().getState().getAsJsonObject("course").getAsJsonObject("courses").getAsJsonObject("801")
                .addProperty("userExpiredTime", "2099-01-01 00:00:00");
        open(801, true);
        driver.click("课时9001").settle(1000);
        assertTrue(driver.getServer().getCalls().toString().contains("/api/course/sign"));
        assertTrue(driver.current() instanceof OCSPlayerActivity);
        assertEquals("2099-01-01 00:00:00", DownloadDbHelper.getInstance().query(1001, 801).get(0).getEffectiveEndTime());
    }

    @Test
    public void anOfflineTapOnAMissingFileTellsItIsGone() throws Exception {
        // The record is done but has no file on disk.
        download(801, 9001, 1, DownloadDbHelper.STATUS_DONE, false);
        open(-1, false);
        // Offline, a missing file shows the damaged-or-deleted message and the list stays open.
        driver.setOnline(false).click("课时9001");
        assertTrue(driver.visibleTexts().contains("文件已损坏或被删除，请重新下载"));
        assertTrue(driver.current() instanceof CourseDownloadedActivity);
    }
}
