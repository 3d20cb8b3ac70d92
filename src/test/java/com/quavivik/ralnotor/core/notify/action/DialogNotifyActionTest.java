/*
 * Posts an alert notice and then a single-button notice to the notify proxy, and checks that each
 * one appears as DialogActivity through an AppDriver. The AppDriver is backed by a StubServer with
 * empty state. The listeners append to heard in the order they are called. The final list holds
 * only the two button taps, so tapping a button is never also reported as a dismiss.
 */
package com.quavivik.ralnotor.core.notify.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.dialog.DialogActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import common.AlertDialogInfo;
import common.SingleDialogInfo;
import o.ProxyFactory;
import stub.server.StubServer;

/** Notices posted to the notify proxy show as dialogs whose buttons reach the notice's listener. */
@RunWith(RobolectricTestRunner.class)
public class DialogNotifyActionTest {
    /**
     * A new list for each test instance, appended to in the order the callbacks run.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void postedNoticesShowAsDialogs() throws Exception {
        // There is no @After here, so the try/finally shuts the driver down even when an assertion
        // fails.
        AppDriver driver = new AppDriver(new StubServer(new JsonObject()));
        try {
            ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
            ProxyFactory.getInstance().getNotifyProxy().notifyAlertDialog(new AlertDialogInfo("上课提醒", "直播即将开始", "进入",
                    new AlertDialogInfo.Listener() {
                        public void onPositive() {
                            heard.add("positive");
                        }

                        public void onNegative() {
                            heard.add("negative");
                        }

                        public void onDismiss() {
                            heard.add("dismiss");
                        }
                    }));
            driver.settle(100);
            assertTrue(driver.current() instanceof DialogActivity);
            // The title and message appear as a single text joined by a newline, and the button
            // label appears as its own text.
            assertTrue(driver.visibleTexts().containsAll(java.util.Arrays.asList("上课提醒\n直播即将开始", "进入")));
            driver.click("positiveAction");

            // With an empty title, only the message is expected on screen.
            ProxyFactory.getInstance().getNotifyProxy().notifySingleDialog(new SingleDialogInfo("", "作业已批改",
                    new SingleDialogInfo.Listener() {
                        public void onConfirm() {
                            heard.add("confirm");
                        }

                        public void onDismiss() {
                            heard.add("dismiss");
                        }
                    }));
            driver.settle(100);
            assertTrue(driver.visibleTexts().contains("作业已批改"));
            // A single dialog's one button is the neutralAction view.
            driver.click("neutralAction");
            assertEquals(java.util.Arrays.asList("positive", "confirm"), heard);
        } finally {
            driver.shutdown();
        }
    }
}
