/*
 * Opens RewardDetailActivity on the server's reward address and plays the page's script by calling
 * JsBridge.rewardData with base64 image content, then checks the three buttons and what
 * ShareManager records. Native graphics mode lets Bitmap really encode and decode, so a PNG made
 * in the test can be read back and measured. Each handover replaces the image the page holds,
 * which the second test shows through the shared file's width.
 */
package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.run.AppDriver;
import com.quavivik.share.model.ShareModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.List;

import o.AppInitializer;
import o.ContextHolder;
import o.JsBridge;
import o.ShareManager;
import stub.server.StubServer;

/** The reward page: its script hands over the reward image, which is shared or saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardDetailActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        driver = new AppDriver(StubServer.fromResource("/person_seed.json"));
        AppInitializer.getInstance().initContext();
        Bundle extras = new Bundle();
        extras.putString("url", driver.getServer().getBaseUrl() + "reward");
        driver.open(RewardDetailActivity.class.getName(), extras).settle(500);
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Asserts that the three buttons are enabled or disabled together, and returns that shared
     * state.
     */
    private boolean buttonsEnabled() {
        boolean wechat = driver.current().findViewById(R.id.iv_wechat).isEnabled();
        assertEquals(wechat, driver.current().findViewById(R.id.iv_wechat_moment).isEnabled());
        assertEquals(wechat, driver.current().findViewById(R.id.iv_save_photo).isEnabled());
        return wechat;
    }

    /**
     * Wraps the base64 text in the JSON content field the bridge takes, then waits 300 ms for the
     * page to act on it.
     */
    private void pageHandsOver(String base64) {
        new JsBridge().rewardData("{\"content\":\"" + base64 + "\"}");
        driver.settle(300);
    }

    @Test
    public void buttonsWorkOnlyWithAReadableImage() {
        // The buttons start disabled, and bytes that don't decode as an image keep them that way.
        assertFalse(buttonsEnabled());
        pageHandsOver(Base64.encodeToString("not an image".getBytes(), Base64.NO_WRAP));
        assertFalse(buttonsEnabled());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG decodes, so the buttons turn on.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        pageHandsOver(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        assertTrue(buttonsEnabled());

        driver.click("iv_wechat_moment");
        // The shared image is a file path ending in .jpg.
        String shared = ShareManager.getInstance(AppDriver.app()).getShared().get(0).imageUrl;
        assertTrue(shared, shared.endsWith(".jpg"));
        driver.click("iv_save_photo");
        assertEquals("已保存到相册", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Encodes a square PNG of size pixels a side; NO_WRAP keeps line breaks out of the JSON
     * string.
     */
    private String png(int size) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void aNewImageIsSharedInsteadOfTheOneSharedBefore() {
        pageHandsOver(png(4));
        driver.click("iv_wechat");
        pageHandsOver(png(8));
        driver.click("iv_wechat");
        List<ShareModel> shared = ShareManager.getInstance(AppDriver.app()).getShared();
        // The last share decodes to width 8, so it used the second image (8 pixels) and not the
        // first (4).
        assertEquals(8, BitmapFactory.decodeFile(shared.get(shared.size() - 1).imageUrl).getWidth());
    }
}
