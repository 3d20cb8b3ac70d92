package com.quavivik.ralnotor.live.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.run.AppDriver;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import o.AccountSdk;
import o.FlowManager;
import o.GroupEnterState;
import o.ProxyFactory;
import stub.server.StubServer;

/**
 * The live tools in the room (live_tool_seed.json: group 42 on air with a running 60 s timer, 45 s
 * left, and a single-choice quiz of four options, B right, which 1002 answered).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveToolRoomTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/live_tool_seed.json"));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t1001");
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
        FlowManager.INSTANCE.destroyFlow();
        GroupEnterState.INSTANCE.stopMedia();
        GroupEnterState.INSTANCE.resumeLive();
    }

    @Test
    public void theTimerCountsDownAndTheAnswerIsKeptWithTheTeachersStatistic() throws Exception {
        // The room as the prepare screen starts it, which opens the group once more (the prepare
        // screen's own open would tell the quiz a second time, its answer racing the room's start).
        GroupComponentActivity.start(AppDriver.app(), 42);
        driver.settleUntilShown("3人在线", "单选题").settle(1000);
        assertTrue(driver.describe(), driver.current() instanceof GroupComponentActivity);
        String left = driver.visibleTexts().stream().filter(t -> t.startsWith("00:4")).findFirst().orElse("none");
        driver.settle(2000);
        assertTrue(driver.describe(), driver.visibleTexts().contains("00:4" + (Integer.parseInt(left.substring(4)) - 2)));

        driver.click("C").click("提交").settleUntilShown("你的答案：C ");
        JsonArray commits;
        synchronized (driver.getServer().getState()) {
            commits = driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject("42")
                    .getAsJsonObject("widgets").getAsJsonObject("quiz").getAsJsonArray("commits").deepCopy();
        }
        assertEquals("{\"userId\":1001,\"selectedOption\":4}",
                commits.get(1).getAsJsonObject().toString().replaceAll(",\"usedTime\":-?\\d+", ""));

        driver.postEvent(42, "onNewWidgetQuizCommitStat", "[7, 9, [], 42]");
        assertTrue(driver.describe(), driver.visibleTexts().containsAll(Arrays.asList("共9人作答", "正确率：77%")));
        driver.postEvent(42, "onNewWidgetQuizCommitStat", "[1, 2, [], 43]");
        assertTrue("another group's statistic", driver.visibleTexts().contains("正确率：77%"));

        driver.click("关闭").click("timer_minimise");
        assertTrue("the bar", driver.find("timer_maximise") != null && driver.find("timer_minimise") == null);
    }
}
