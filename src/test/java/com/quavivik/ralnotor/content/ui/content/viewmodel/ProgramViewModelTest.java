/*
 * Tests ProgramViewModel's rules directly, with no activity. AppDriver only runs the StubServer
 * and settles between calls. Every load goes through the load helper, which waits until the
 * server's call log stops growing so the page's chained requests have all been answered. Within
 * one test the same model is loaded again and again, so each load replaces what the one before it
 * left.
 */
package com.quavivik.ralnotor.content.ui.content.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavivik.ralnotor.content.constant.ContentBottomState;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import o.AccountSdk;
import stub.server.StubServer;

/**
 * The program page's rules: the page state an answer leads to, whether the program must be bought,
 * the pay button's state, and the videos before and after it in its series.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramViewModelTest {
    private AppDriver driver;
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh model. Inside a
     * test, each load overwrites the one before it.
     */
    private final ProgramViewModel model = new ProgramViewModel();

    @Before
    public void setUp() throws Exception {
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/content_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    private ProgramViewModel load(long videoId) {
        model.loadProgramPage(videoId, 0, false);
        // Lets the page's chained calls (detail, then group, series, ratings) all be answered.
        for (int quiet = 0, calls = -1, i = 0; quiet < 3 && i < 40; i++) {
            int now = driver.settle(300).getServer().getCalls().size();
            quiet = now == calls ? quiet + 1 : 0;
            calls = now;
        }
        return model;
    }

    private ProgramPageState stateOf(long videoId) {
        // Reads the LiveData's current value, so stateOf depends on the load having posted a
        // state.
        return load(videoId).getPageStateLive().getValue().getPageState();
    }

    @Test
    public void pageStateFollowsTheErrorCode() throws Exception {
        assertEquals(ProgramPageState.STATUS_SUCCESS, stateOf(5001));
        assertEquals(ProgramPageState.STATUS_DELETED, stateOf(5106));
        assertEquals(ProgramPageState.STATUS_NOT_EXIST, stateOf(9999));
        // With the server shut down, the next load fails and has to end in the refresh-on-failure
        // state.
        driver.getServer().shutdown();
        assertEquals(ProgramPageState.STATUS_LOADING_FAILED_REFRESH, stateOf(5002));
    }

    @Test
    public void purchaseAndPayButtonFollowPermissionAndGroup() {
        // Checked before any load, when the model has no group info yet.
        assertEquals("no group info yet", ContentBottomState.PAY_BTN_STATE_INVALID.getCode(), model.getPayButtonState());
        assertFalse(load(5001).isPurchaseRequired());
        assertEquals(ContentBottomState.PAY_BTN_STATE_INITIAL.getCode(), model.getPayButtonState());
        assertTrue("charged without play permission", load(5004).isPurchaseRequired());
        assertEquals(ContentBottomState.PAY_BTN_STATE_PAUSE_PRESELL.getCode(), load(5107).getPayButtonState());
    }

    @Test
    public void previousAndNextFollowTheSeries() {
        load(5001);
        // 5001 comes first in its series, so it has no previous video and its next is 5002. 5002
        // comes last, so it has a previous but no next.
        assertNull(model.getPreviousVideo());
        assertEquals(5002, model.getNextPlayableVideo().getVideoId());
        load(5002);
        assertEquals(5001, model.getPreviousVideo().getVideoId());
        assertNull("the last video has no next", model.getNextPlayableVideo());
    }
}
