/*
 * Tests the BI journal with Robolectric and a stub server. The first test puts the device on a
 * connected mobile network, signs in, gives privacy consent and tracks two events. It then checks
 * that no batch is stored at first, and that after 30 s one batch with the user and both events
 * reaches the server's journal state. The second test checks which session and user updates start
 * the service. The third test checks how UploadPolicy.valueOf maps numbers to policies.
 */
package com.quavivik.journalbi.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.quavivik.journal.center.UploadPolicy;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import o.AccountSdk;
import o.EventTracker2;
import o.ProxyFactory;
import stub.server.StubServer;

/** The BI journal: started on consent, bound to the user, uploading tracked events by its policy. */
@RunWith(RobolectricTestRunner.class)
public class BIJournalServiceTest {

    @Test
    public void trackedEventsReachTheServerInABatchForTheSignedInUser() throws Exception {
        AppDriver driver = new AppDriver(new StubServer(new JsonObject()));
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network rather than Wi-Fi, so the upload waits instead of going at
        // once.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        try {
            AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t");
            // Consent comes after sign-in, so the journal starts bound to user 1001.
            ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
            EventTracker2.getInstance().event(AppDriver.app(), "share_click").put("from", "web").send();
            EventTracker2.getInstance().event(AppDriver.app(), "zoom_save").send();
            // After 1000 the server still holds no journal state.
            driver.settle(1000);
            assertNull("off Wi-Fi the batch waits its 30 s", driver.getServer().getState().get("journal"));

            driver.settle(30_000);
            // The first batch stored under journal.batches.
            JsonObject batch = driver.getServer().getState().getAsJsonObject("journal").getAsJsonArray("batches").get(0).getAsJsonObject();
            // The user id arrives as the string "1001".
            assertEquals("1001", batch.get("userId").getAsString());
            assertEquals(2, batch.getAsJsonArray("eventInfo").size());
            // The events keep their order, and the first keeps its from parameter.
            assertEquals("web", batch.getAsJsonArray("eventInfo").get(0).getAsJsonObject().getAsJsonObject("params").get("from").getAsString());
        } finally {
            driver.shutdown();
        }
    }

    @Test
    public void emptySessionsAndNoUserAreDroppedButAnEmptyUserIsSent() {
        Application app = AppDriver.app();
        BIJournalService.updateSession(app, null);
        BIJournalService.updateSession(app, "");
        BIJournalService.bindUserId(app, null);
        // A null or empty session and a null user start no service.
        assertNull(shadowOf(app).getNextStartedService());

        // An empty user id still starts the service with the bind action and the empty id.
        BIJournalService.bindUserId(app, "");
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(BIJournalService.ACTION_BIND_USER_ID, sent.getAction());
        assertEquals("", sent.getStringExtra(BIJournalService.EXTRA_USER_ID));
    }

    @Test
    public void uploadPoliciesMapFromTheirNumbers() {
        UploadPolicy[] byValue = {UploadPolicy.REAL_TIME, UploadPolicy.STEP_30_S, UploadPolicy.WIFI_ONLY,
                UploadPolicy.NEXT_START, UploadPolicy.WIFI_REAL_TIME_CELLULAR_30S, UploadPolicy.WIFI_4G_REAL_TIME_OTHERS_30S};
        for (int i = 0; i < byValue.length; i++) {
            // Number i + 1 maps to byValue[i], so REAL_TIME is 1 and the last policy is 6.
            assertEquals(byValue[i], UploadPolicy.valueOf(i + 1));
        }
        // Numbers outside 1 to 6, such as 0 and 7, map to WIFI_REAL_TIME_CELLULAR_30S.
        assertEquals(UploadPolicy.WIFI_REAL_TIME_CELLULAR_30S, UploadPolicy.valueOf(0));
        assertEquals(UploadPolicy.WIFI_REAL_TIME_CELLULAR_30S, UploadPolicy.valueOf(7));
        // The BI service's PER_30_SECONDS value also maps to WIFI_REAL_TIME_CELLULAR_30S.
        assertEquals("the service's policy", UploadPolicy.WIFI_REAL_TIME_CELLULAR_30S,
                UploadPolicy.valueOf(BIUploadPolicy.PER_30_SECONDS.getValue()));
    }
}
