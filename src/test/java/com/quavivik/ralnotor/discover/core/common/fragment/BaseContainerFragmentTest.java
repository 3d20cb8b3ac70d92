/*
 * A single Robolectric test opens channel 2, whose content fragment is a BaseContainerFragment. It
 * writes the private scrollDistance field through reflection on each side of the 10000 px
 * threshold and checks which path scrollToTop took.
 */
package com.quavivik.ralnotor.discover.core.common.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import o.DiscoverModule;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseContainerFragmentTest {
    private AppDriver driver;

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /** Scrolls back to the top from the distance scrolled: smoothly below 10000 px, else at once, counting from 0 again. */
    @Test
    public void scrollingToTheTopJumpsFrom10000PixelsOn() throws Exception {
        DiscoverModule.start(AppDriver.app());
        driver = new AppDriver(StubServer.fromResource("/discover_home_seed.json")).openLinkFromHome("ralnotor://app/channel?channelId=2");
        BaseContainerFragment list = (BaseContainerFragment) ((FragmentActivity) driver.current()).getSupportFragmentManager().findFragmentById(R.id.content);
        // The field is looked up by name. Renaming scrollDistance makes this throw
        // NoSuchFieldException.
        Field distance = BaseContainerFragment.class.getDeclaredField("scrollDistance");
        distance.setAccessible(true);
        // At 9999, one pixel below the threshold, the smooth path is taken and getScrollToTop
        // stays false.
        distance.setInt(list, 9999);
        list.scrollToTop();
        assertFalse(list.getScrollToTop());
        // At exactly 10000 the jump path is taken. The assertions below check that the flag is set
        // and that the distance has been reset to 0.
        distance.setInt(list, 10000);
        list.scrollToTop();
        assertTrue(list.getScrollToTop());
        assertTrue(distance.getInt(list) == 0);
    }
}
