/*
 * Runs UpgradeActivity under Robolectric. open builds a VersionInfo with fixed texts and version
 * 2.0.0, starts the activity with it, and returns the activity with the latest dialog shown. The
 * tests check the forced and optional dialogs, that cancelling skips the version, and the dialogs
 * that follow a failed version check or a missing storage card. Dialogs are read through
 * ShadowDialog.getLatestDialog, so a test waits or idles the main looper before it reads a dialog
 * that is posted.
 */
package com.quavivik.framework.automaticupdate;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.utils.CheckVersionPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import o.ContextHolder;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
    }

    @Test
    public void showsForcedOrOptionalDialogFromExtra() {
        // The forced dialog shows the title from the extra and hides cancel, leaving the user only
        // confirm.
        Dialog forced = open(true, false).dialog;
        assertEquals("发现新版本", text(forced, R.id.title));
        assertEquals(View.GONE, forced.findViewById(R.id.cancel).getVisibility());

        Dialog optional = open(false, false).dialog;
        assertTrue(optional.isShowing());
        assertEquals(View.VISIBLE, optional.findViewById(R.id.cancel).getVisibility());
    }

    @Test
    public void cancellingOptionalUpgradeSkipsThatVersion() {
        Opened opened = open(false, false);
        opened.dialog.findViewById(R.id.cancel).performClick();

        // Cancelling an optional upgrade stores its version, 2.0.0 from open, as ignored, and
        // finishes the activity.
        assertEquals("2.0.0", new CheckVersionPreference(app).getIgnoredVersion());
        assertTrue(opened.activity.isFinishing());
    }

    @Test
    public void failedVersionFetchOffersRetry() throws Exception {
        // Seeded with no newer version, so the check answers without data.
        StubServer server = new StubServer(new JsonObject());
        server.start();
        try {
            // Points the app at the stub server. commit writes at once, so the activity reads the
            // stub's address.
            app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                    .putString("server_base_url", server.getBaseUrl()).commit();
            // The update-url flag is set, so confirming goes through the stub's version check.
            Dialog forced = open(true, true).dialog;
            forced.findViewById(R.id.confirm).performClick();

            Dialog latest = ShadowDialog.getLatestDialog();
            long end = System.currentTimeMillis() + 10000;
            // The answer comes in asynchronously. The loop idles the main looper every 20 ms, for
            // up to 10 s, until a new HJDialog replaces the forced one.
            while ((!(latest instanceof HJDialog) || latest == forced) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                latest = ShadowDialog.getLatestDialog();
            }
            // The retry dialog's title and its confirm button text.
            assertEquals("提示", text(latest, R.id.title));
            assertEquals("重试", text(latest, R.id.confirm));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void forcedUpgradeWithoutStorageCardOffersRetryOrExit() {
        // Reports the external storage as removed before the activity opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Dialog forced = open(true, false).dialog;
        forced.findViewById(R.id.confirm).performClick();
        // Runs what confirm posted, so the next dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue("the user is not left on the progress dialog", latest instanceof HJDialog && latest != forced);
        assertEquals("存储卡不可用，无法下载新版本", text(latest, R.id.description));
        // The cancel button becomes the exit choice.
        assertEquals("退出", text(latest, R.id.cancel));
    }

    private Opened open(boolean force, boolean fromUpdateUrl) {
        VersionInfo info = new VersionInfo();
        info.data = new VersionInfo.VersionData();
        info.data.isForceUpgrade = force;
        info.data.url = "http://127.0.0.1:1/app.apk";
        info.data.title = "发现新版本";
        info.data.desc = "修复了一些问题";
        info.data.txtConfirm = "升级";
        info.data.txtCancel = "以后再说";
        // The version that the cancel test expects to find ignored.
        info.data.ver = "2.0.0";
        Intent intent = new Intent(app, UpgradeActivity.class)
                .putExtra(UpgradeActivity.VERSION_KEY, info)
                .putExtra(UpgradeActivity.UPDATE_URL_KEY, fromUpdateUrl)
                .putExtra(UpgradeActivity.APP_ALIAS_KEY, "ralnotor");
        Opened opened = new Opened();
        opened.activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        // Taken right after setup, so this is the dialog the activity opened for the extra.
        opened.dialog = ShadowDialog.getLatestDialog();
        return opened;
    }

    /**
     * Expects the id to be a TextView in the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static class Opened {
        UpgradeActivity activity;
        Dialog dialog;
    }
}
