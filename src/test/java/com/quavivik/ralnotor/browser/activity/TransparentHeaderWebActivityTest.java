/*
 * Opens a web page through the app's resource manager with its action bar hidden, then checks the
 * screen that results, its share action and its close button. The test starts from a plain caller
 * activity and a stub server with empty state, then reads the share manager's record and the
 * driver's current activity.
 */
package com.quavivik.ralnotor.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.run.AppDriver;
import com.quavivik.share.model.ShareModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import o.AppResourceManager;
import o.BrowserOptionsFactory;
import o.ShareManager;
import stub.server.StubServer;

/** A page without a title bar, opened by the app's web opener: its address, share and close. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransparentHeaderWebActivityTest {
    private AppDriver driver;

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void opensWithoutTitleBarSharesAScreenshotAndCloses() throws Exception {
        // Empty state is enough, since the page makes no request the test relies on.
        driver = new AppDriver(new StubServer(new JsonObject()));
        String url = "https://m.ralnotor.example/m/biz/verify/";
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The options hide the action bar and route share responses back to the resource manager's
        // callback, which is what makes the transparent-header screen open.
        AppResourceManager.getInstance().openWebBrowser(caller, url, null,
                BrowserOptionsFactory.getInstance().newOptionsBuilder(AppDriver.app()).setIsShowActionBar(false)
                        .setResponseShareCallback(AppResourceManager.getInstance().getShareResponseCallback()), null);
        driver.settle(200);
        assertTrue(driver.current() instanceof CommonTransparentHeaderWebActivity);
        // The loaded address shows among the visible texts, prefixed with "web:".
        assertTrue(driver.visibleTexts().contains("web:" + url));

        driver.click("iv_share").settle(1000);
        // Sharing records a model whose link is the page URL and whose image is a non-empty .jpg
        // screenshot file.
        ShareModel shared = ShareManager.getInstance(AppDriver.app()).getShared().get(0);
        assertEquals(url, shared.link);
        assertTrue("the screenshot is shared", shared.imageUrl.endsWith(".jpg") && new File(shared.imageUrl).length() > 0);

        driver.click("iv_close");
        // No current activity after the close means the page's screen finished.
        assertNull("closing the first page closes the screen", driver.current());
    }
}
