package com.quavivik.dsp.views.banner;

import static org.junit.Assert.assertEquals;

import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import common.AdOptions;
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
        DSPAdMutexBannerView banner = new DSPAdMutexBannerView(AppDriver.app());
        banner.setOptions(new AdOptions().setMutexCallback((pos, assignIds, sids) -> told.add(pos + assignIds + sids)));
        banner.setDspId("", Arrays.asList("ad1"));
        banner.setDspId("home_banner", Collections.<String>emptyList());
        banner.setDspId("home_banner", Arrays.asList("ad1", "ad2"));
        banner.setDspId("home_banner", Arrays.asList("ad2"));
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            driver.settle(100);
        }
        assertEquals(Arrays.asList("home_banner[ad1, ad2][9001, 9002]"), told);
        assertEquals(1, driver.getServer().getCalls().stream().filter(c -> c.startsWith("GET /dsp/mutex")).count());
    }
}
