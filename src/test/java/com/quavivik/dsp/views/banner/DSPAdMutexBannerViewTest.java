/*
 * Drives DSPAdMutexBannerView against a stub server seeded for the discover home. Four setDspId
 * calls go in, but only the call with both a slot and ad ids that came first is asked of the
 * server, in one mutex request. The mutex callback then hears the slot, those ids and the ids the
 * server chose. The test then checks that the banner's image options reach its ad pages and that a
 * picture size changes the banner's layout once the banner has a parent.
 */
package com.quavivik.dsp.views.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import common.AdImageLoader;
import common.AdOptions;
import common.BannerManager;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DSPAdMutexBannerViewTest {
    private AppDriver driver;

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void theSlotAndItsAdIdsAreSetOnceAndTheServersChoiceIsTold() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/discover_home_seed.json"));
        List<String> told = new ArrayList<>();
        // The banner is built on the application context and is not attached to anything yet.
        DSPAdMutexBannerView banner = new DSPAdMutexBannerView(AppDriver.app());
        // The tap listener and the mutex callback below both add to told, so the mutex result
        // comes first and the tap's target second.
        AdImageLoader.Options tapped = new AdImageLoader.Builder().setClickEnabled(true).setOnAdClickListener(told::add).build();
        // The callback joins the slot and both lists into one string, for example
        // "home_banner[ad1, ad2][9001, 9002]".
        banner.setOptions(new AdOptions().setImageOptions(tapped).setMutexCallback((pos, assignIds, sids) -> told.add(pos + assignIds + sids)));
        // An empty slot, and next an empty id list, come before the valid calls.
        banner.setDspId("", Arrays.asList("ad1"));
        banner.setDspId("home_banner", Collections.<String>emptyList());
        banner.setDspId("home_banner", Arrays.asList("ad1", "ad2"));
        banner.setDspId("home_banner", Arrays.asList("ad2"));
        // Settles in steps of 100, up to 100 times, until the mutex answer arrives.
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            driver.settle(100);
        }
        assertEquals(Arrays.asList("home_banner[ad1, ad2][9001, 9002]"), told);
        // The later setDspId calls made no further mutex request.
        assertEquals(1, driver.getServer().getCalls().stream().filter(c -> c.startsWith("GET /dsp/mutex")).count());

        // The ad pages take the banner's image options: a tap on one opens its ad.
        banner.getBannerViews().get(0).performClick();
        assertEquals("ralnotor://app/ranklist?type=1", told.get(1));
        // A picture's size reaches the banner only once it has a parent, and lays it out again.
        BannerManager.getInstance().notifySizeChanged(banner.getBannerTag(), 300, 100);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Attached with a height of 10 px, so the next size must change it.
        host.setContentView(banner, new FrameLayout.LayoutParams(10, 10));
        driver.settle(100);
        BannerManager.getInstance().notifySizeChanged(banner.getBannerTag(), 300, 100);
        // The height now follows the 100 told for the picture, not the 10 set on attaching.
        assertEquals(100, banner.getLayoutParams().height);
        assertTrue(banner.isLayoutRequested());
    }
}
