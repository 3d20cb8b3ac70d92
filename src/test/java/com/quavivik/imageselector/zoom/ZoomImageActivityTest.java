/*
 * Runs ZoomImageActivity from a plain host activity over two images held as file paths, with a
 * stub server that has no state. After the driver settles, the tests read the visible page
 * counter, written as position over total. A swipe on the pager moves the counter from 1/2 to 2/2.
 * A start position past the last image opens on the first image.
 */
package com.quavivik.imageselector.zoom;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import stub.server.StubServer;

/** The zoom viewer pages through its images and counts them. */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageActivityTest {
    /**
     * The total in the counter is 2, the size of this list.
     */
    private final ArrayList<ZoomImage> images = new ArrayList<>(Arrays.asList(
            new ZoomImage(null, "src/main/res/drawable-nodpi/step1.png"),
            new ZoomImage(null, "src/main/res/drawable-nodpi/step2.png")));
    private AppDriver driver;

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void swipingPagesFromTheFirstImageToTheSecond() throws Exception {
        driver = new AppDriver(new StubServer(new JsonObject()));
        ZoomImageActivity.start(Robolectric.setupActivity(Activity.class), images);
        // Gives the started activity time to open and show its first page.
        driver.settle(300);
        assertTrue(driver.visibleTexts().contains("1/2"));
        // Swipes the view whose id is view_pager_fixed.
        driver.swipe("view_pager_fixed");
        assertTrue(driver.visibleTexts().contains("2/2"));
    }

    @Test
    public void aStartPastTheEndOpensAndCountsTheFirstImage() throws Exception {
        driver = new AppDriver(new StubServer(new JsonObject()));
        // Position 5 is past both images, and the counter still reads 1/2.
        ZoomImageActivity.startAtPosition(Robolectric.setupActivity(Activity.class), images, 5);
        driver.settle(300);
        assertTrue(driver.visibleTexts().contains("1/2"));
    }
}
