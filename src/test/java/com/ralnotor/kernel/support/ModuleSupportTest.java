/*
 * Runs ModuleSupport configured in setUp with default contracts, except a login contract for user
 * 1001, next to an AppDriver whose server is seeded from group_seed.json. One test checks that
 * every module getter returns an object and that group 42 resolves with its seeded name. The other
 * registers a new-widget observer, opens group 42 and posts a timer-start event for groups 42 and
 * 43. Once the main looper has run, it expects only the open group's event to reach the observer.
 */
package com.ralnotor.kernel.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavivik.ralnotor.run.AppDriver;
import com.ralnotor.cross.dependence.AppConfigContract;
import com.ralnotor.cross.dependence.AutoRoutingConfigContract;
import com.ralnotor.cross.dependence.EventClientContract;
import com.ralnotor.cross.dependence.LoginConfigContract;
import com.ralnotor.module.NewwidgetCoreModuleObserver;
import com.ralnotor.module.group.GroupOpenCallback;
import com.ralnotor.module.group.GroupOpenInfo;
import com.ralnotor.module.newwidget.GroupNewWidgetQuizSelectedStatItem;
import com.ralnotor.module.newwidget.GroupNewWidgetUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** The native library "h" can't be loaded here: ModuleSupport hands out the core's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleSupportTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/group_seed.json"));
        // Every contract but the login one keeps its interface defaults. The login contract
        // reports user 1001.
        ModuleSupport.INSTANCE.config(new EventClientContract() {
        }, new AppConfigContract() {
        }, new LoginConfigContract() {
            @Override
            public long getUserId() {
                return 1001;
            }
        }, new AutoRoutingConfigContract() {
        }, "log", "data");
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void failedLoadHandsOutTheStandIn() {
        assertNotNull("the placeholder module has no groups", ModuleSupport.INSTANCE.getGroupModule().getGroupById(42));
        assertNotNull(ModuleSupport.INSTANCE.getLoginModule());
        assertNotNull(ModuleSupport.INSTANCE.getUserCoreModule());
        assertNotNull(ModuleSupport.INSTANCE.getDiscussModule());
        assertNotNull(ModuleSupport.INSTANCE.getNewWidgetModule());
        // The name checked here comes from group_seed.json, so group data is served by the seeded
        // server.
        assertEquals("英语口语直播间", ModuleSupport.INSTANCE.getGroupModule().getGroupById(42).getInfo().getName());
    }

    @Test
    public void anObserverHearsThePostedEventsOfAnOpenGroupOnly() throws Exception {
        final List<Integer> heard = new ArrayList<>();
        ModuleSupport.INSTANCE.getNewWidgetModule().addObserver(new WidgetObserver() {
            @Override
            public void onNewWidgetTimerStart(long time_stamp, int usage_time, int countdown_time, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id) {
                heard.add(channel_id);
            }
        });
        // The open callback does nothing; the group only needs to be open when the events arrive.
        ModuleSupport.INSTANCE.getGroupModule().getGroupById(42).open(new GroupOpenCallback() {
            @Override
            public void invoke(int nextType, int errorCode, GroupOpenInfo openInfo) {
            }
        });
        // Each event names its target group and carries the callback's arguments as a JSON array
        // in parameter order: time stamp, usage time, countdown, an empty user list and the
        // channel id.
        driver.postEvent(42, "onNewWidgetTimerStart", "[1700000000, 60, 45, [], 42]");
        driver.postEvent(43, "onNewWidgetTimerStart", "[1700000000, 60, 45, [], 43]");
        // Queued main-looper tasks are run before heard is read, so any delivery posted there has
        // already happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[42]", heard.toString());
    }

    /**
     * Gives a no-op body to each of the eight callbacks, so the anonymous observer in the test
     * overrides only onNewWidgetTimerStart.
     */
    private static class WidgetObserver extends NewwidgetCoreModuleObserver {
        public void onNewWidgetTimerStart(long t, int u, int c, ArrayList<GroupNewWidgetUserInfo> l, int ch) { }
        public void onNewWidgetTimerStop(long t, ArrayList<GroupNewWidgetUserInfo> l, int ch) { }
        public void onNewWidgetTimerClose(long t, ArrayList<GroupNewWidgetUserInfo> l, int ch) { }
        public void onNewWidgetQuizStart(long t, int u, int c, int a, int s, ArrayList<GroupNewWidgetUserInfo> l, int ch) { }
        public void onNewWidgetQuizCommit(long t, int a, int r, ArrayList<GroupNewWidgetUserInfo> l, int ch) { }
        public void onNewWidgetQuizStop(long t, ArrayList<GroupNewWidgetUserInfo> l, int ch) { }
        public void onNewWidgetQuizClose(long t, ArrayList<GroupNewWidgetUserInfo> l, int ch) { }
        public void onNewWidgetQuizCommitStat(int r, int c, ArrayList<GroupNewWidgetQuizSelectedStatItem> s, int ch) { }
    }
}
