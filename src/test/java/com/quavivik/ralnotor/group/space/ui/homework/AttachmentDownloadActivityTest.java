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

import o.DownloadController;

@RunWith(RobolectricTestRunner.class)
public class AttachmentDownloadActivityTest extends HomeworkScreenTest {

    /** A file given by ids only: its address, name and size come from the server. */
    private void openByIds(long expired) {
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
        DownloadController.getInstance().queryDownloadInfo(fileUrl(), (code, list) -> {
            paths.add(list.get(0).getFilePath());
            return true;
        });
        assertTrue(read(paths.get(0)).contains("赵敏的读书笔记"));
        Thread.sleep(600);
        driver.click("cc_group_space_tv_attachment_download").settle(300);
        assertFalse(driver.outsideIntents().isEmpty());
    }

    @Test
    public void downloadStatesIdleProgressCancelled() {
        openByIds(3);
        waitFor("下载");
        View status = driver.current().findViewById(R.id.cc_group_space_ll_dl_status_view);
        assertEquals(View.GONE, status.getVisibility());
        AttachmentDownloadActivity page = (AttachmentDownloadActivity) driver.current();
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
        assertEquals(0, (int) found.get(0));
    }

    @Test
    public void anExpiredFileHidesTheDownload() {
        openByIds(-1);
        waitFor("附件已过期");
        assertEquals(View.GONE, driver.current().findViewById(R.id.cc_group_space_tv_attachment_download).getVisibility());
    }

    private static String fileUrl() {
        return okhttp3.HttpUrl.parse(o.ApiFactory.getBaseUrl()).resolve("/homework/file/raw/302").toString();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
