/*
 * Starts the keep-alive service as the app does: it captures the intent sent by the static start
 * method, then builds the service from that intent and reads the foreground notification it posts.
 * The text names the live, the discussion, or nothing for a group the core lacks, while the ticker
 * stays the same. A later start command with a bare intent takes the service out of the
 * foreground. The newest discussion start decides what a tap on the notification opens.
 */
package com.quavivik.ralnotor.module.tgroup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.quavivik.ralnotor.module.discuss.ui.DiscussActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import o.ProxyFactory;
import stub.server.StubServer;

/** The keep-alive notification of a running live or discussion (live_seed.json). */
@RunWith(RobolectricTestRunner.class)
public class KeepLiveAliveServiceTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/live_seed.json"));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    private ServiceController<KeepLiveAliveService> start(long groupId, long discussId, boolean isDiscuss) {
        // Clearing first makes the next call return this start's intent, not one left over from an
        // earlier start in the same test.
        shadowOf(AppDriver.app()).clearStartedServices();
        KeepLiveAliveService.startKeepLive(AppDriver.app(), groupId, discussId, isDiscuss);
        Intent sent = shadowOf(AppDriver.app()).getNextStartedService();
        // startCommand passes flags 0 and start id 1.
        return Robolectric.buildService(KeepLiveAliveService.class, sent).create().startCommand(0, 1);
    }

    private static String text(ServiceController<KeepLiveAliveService> service) {
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        // Joins text and ticker with | so that one string checks both.
        return n.extras.getString(Notification.EXTRA_TEXT) + "|" + n.tickerText;
    }

    @Test
    public void theNotificationNamesTheLiveOrTheDiscussion() {
        assertEquals("正在上课：日常对话|直播进行中", text(start(42, 0, false)));
        assertEquals("正在讨论：口语练习室|直播进行中", text(start(42, 7, true)));
        assertEquals("a group the core lacks: no name", "正在上课：|直播进行中", text(start(77, 0, false)));

        ServiceController<KeepLiveAliveService> service = start(42, 0, false);
        // A bare intent carries none of the extras that startKeepLive adds, and start id 2
        // delivers it to the running service.
        service.withIntent(new Intent(AppDriver.app(), KeepLiveAliveService.class)).startCommand(0, 2);
        assertNull("without the start flag it leaves the foreground", shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void tappingTheNotificationOpensTheLatestDiscussion() {
        start(42, 7, true);
        // Discussion 7 starts first, then 8; the notification after the second start must open 8.
        Notification n = shadowOf(start(42, 8, true).get()).getLastForegroundNotification();
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(8L, opened.getLongExtra(DiscussActivity.KEY_DISCUSS_ID, 0));
    }
}
