/*
 * Robolectric tests of the attachment download screen and the attachment row click handler, run
 * against the homework seed. The screen is opened by ids only and gets the file's name, size and
 * expiry from the stub server; downloads go through the DownloadController singleton, which the
 * tests query by the file's address resolved against the API base address. The tests cover
 * downloading, handing the file to another app, cancelling, expiry and the row taps.
 */
package com.quavivik.ralnotor.group.space.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavivik.ralnotor.group.space.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.quavivik.ralnotor.group.space.ui.homework.view.HwAttachmentClickHandle;
import com.quavivik.ralnotor.widget.homework.AttachmentInfo;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import o.DownloadController;
import util.ClickUtils;

@RunWith(RobolectricTestRunner.class)
public class AttachmentDownloadActivityTest extends HomeworkScreenTest {

    /** The controller outlives a test: a record kept under an earlier test's server address, if this one's port is the same, goes. */
    @org.junit.Before
    public void forgetEarlierDownloads() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getField(DownloadController.getInstance(), "records")).clear();
    }

    /** A file given by ids only: its address, name and size come from the server. */
    private void openByIds(long expired) {
        // The arguments are object, comment and file ids, an empty address, a zero size and the
        // expiry in days: 3 shows "3天后过期", and -1 marks the file as expired.
        AttachmentDownloadActivity.Companion.start(host(), "21", "31", "302", "", 0L, expired);
        driver.settle(500);
    }

    @Test
    public void looksTheFileUpByIdsDownloadsItAndHandsItToAnotherApp() throws Exception {
        openByIds(3);
        waitFor("赵敏的笔记.pdf");
        assertTrue(driver.visibleTexts().contains("3天后过期"));
        driver.click("cc_group_space_tv_attachment_download");
        waitFor("用其他应用打开");
        List<String> paths = new ArrayList<>();
        // The callback receives the records kept for the address; the first record's path is where
        // the downloaded file was written.
        DownloadController.getInstance().queryDownloadInfo(fileUrl(), (code, list) -> {
            paths.add(list.get(0).getFilePath());
            return true;
        });
        assertTrue(read(paths.get(0)).contains("赵敏的读书笔记"));
        // A tap half a second later (of the phone's clock, however fast the machine runs it) opens it.
        driver.settle(500).click("cc_group_space_tv_attachment_download").settle(300);
        // A nonempty list of outside intents shows that the second tap handed the file to another
        // app.
        assertFalse(driver.outsideIntents().isEmpty());
    }

    @Test
    public void downloadStatesIdleProgressCancelled() {
        openByIds(3);
        waitFor("下载");
        View status = driver.current().findViewById(R.id.cc_group_space_ll_dl_status_view);
        assertEquals(View.GONE, status.getVisibility());
        AttachmentDownloadActivity page = (AttachmentDownloadActivity) driver.current();
        // Both taps happen while the test holds the server state's lock, and the main looper is
        // run after each tap: the status view must be visible after the download tap, and the page
        // must be finishing after the cancel.
        synchronized (driver.getServer().getState()) {
            page.findViewById(R.id.cc_group_space_tv_attachment_download).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, status.getVisibility());
            page.findViewById(R.id.cc_group_space_iv_cancel_download).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(page.isFinishing());
        }
        driver.settle(500);
        List<Integer> found = new ArrayList<>();
        DownloadController.getInstance().queryDownloadInfo(fileUrl(), (code, list) -> {
            found.add(list.size());
            return true;
        });
        // After the cancel, no download record remains for the address.
        assertEquals(0, (int) found.get(0));
    }

    @Test
    public void anExpiredFileHidesTheDownload() {
        openByIds(-1);
        waitFor("附件已过期");
        assertEquals(View.GONE, driver.current().findViewById(R.id.cc_group_space_tv_attachment_download).getVisibility());
    }

    @Test
    public void attachmentRowsToastAnExpiredImageAndOpenAFileByIds() {
        android.app.Activity host = host();
        HwAttachmentClickHandle rows = new HwAttachmentClickHandle(host);
        rows.setObjectId("21");
        rows.setCommentId("31");
        // An image row of 1024 bytes with expiry -1 is refused with the expired toast instead of
        // opening.
        rows.invoke(new View(host), 0, new AttachmentInfo("303", "照片.png", "", "", 1024L, -1L), false);
        assertEquals("附件已过期，无法查看", ShadowToast.getTextOfLatestToast());
        // ClickUtils's last-click time is set back to 0, as in setUp, before the second row tap.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
        rows.invoke(new View(host), 1, new AttachmentInfo("302", "赵敏的笔记.pdf", "", "", 0L, 3L), false);
        driver.settle(300);
        // The row was given size 0, so "4.0KB" can only come from the server's lookup on the
        // download screen that the tap opened.
        waitFor("4.0KB");
    }

    private static String fileUrl() {
        // Resolving an absolute path replaces any path in the base address, so the result is the
        // base host followed by /homework/file/raw/302.
        return okhttp3.HttpUrl.parse(o.ApiFactory.getBaseUrl()).resolve("/homework/file/raw/302").toString();
    }

    private static String read(String path) throws Exception {
        // Reads the whole file and decodes it as UTF-8, so the Chinese text in the download
        // compares as written.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
