/*
 * Runs the live tools inside the real group room, reusing LiveScreenTest's setup with
 * live_tool_seed.json as the seed. The test opens group 42 through the registered GroupRouter,
 * waits for the room, and checks that the timer drops by two seconds over a two-second settle. It
 * then submits an answer and reads it back from the stub server's core state, posts statistic
 * events, and minimises the timer to its bar.
 */
package com.quavivik.ralnotor.live.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.live.LiveScreenTest;
import com.quavivik.ralnotor.run.AppDriver;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import o.GroupRouter;
import o.ServiceLocator2;

/**
 * The live tools in the room (live_tool_seed.json: group 42 on air with a running 60 s timer, 45 s
 * left, and a single-choice quiz of four options, B right, which 1002 answered).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveToolRoomTest extends LiveScreenTest {
    @Override
    protected String seed() {
        // The seed resource this test hands to LiveScreenTest.
        return "/live_tool_seed.json";
    }

    @Test
    public void theTimerCountsDownAndTheAnswerIsKeptWithTheTeachersStatistic() throws Exception {
        // As 我的群组 opens it: the prepare screen opens the group, closes it and goes on to the room.
        ServiceLocator2.getInstance().getService(GroupRouter.class).openGroup(AppDriver.app(), 42);
        // Waits until both the online count and the quiz type are on screen, then one second more.
        driver.settleUntilShown("3人在线", "单选题").settle(1000);
        assertTrue(driver.describe(), driver.current() instanceof GroupComponentActivity);
        // The seeded timer has 45 s left, so its text starts with 00:4; the exact second depends
        // on timing, so the test reads it instead of assuming it.
        String left = driver.visibleTexts().stream().filter(t -> t.startsWith("00:4")).findFirst().orElse(null);
        assertTrue("the timer: " + driver.describe(), left != null);
        driver.settle(2000);
        // substring(4) is the last digit of mm:ss: a reading of 00:45 gives 5, so 00:43 is
        // expected two seconds later.
        assertTrue(driver.describe(), driver.visibleTexts().contains("00:4" + (Integer.parseInt(left.substring(4)) - 2)));

        // Picks C and submits; the answer line shows once the commit has gone through.
        driver.click("C").click("提交").settleUntilShown("你的答案：C ");
        JsonArray commits;
        // The copy is made under the state's lock, so the state cannot change halfway through the
        // read; the deep copy is then checked outside the lock.
        synchronized (driver.getServer().getState()) {
            commits = driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject("42")
                    .getAsJsonObject("widgets").getAsJsonObject("quiz").getAsJsonArray("commits").deepCopy();
        }
        // Entry 1 comes after the seeded commit from 1002; option C is stored as 4, and usedTime
        // varies, so it is removed before comparing.
        assertEquals("{\"userId\":1001,\"selectedOption\":4}",
                commits.get(1).getAsJsonObject().toString().replaceAll(",\"usedTime\":-?\\d+", ""));

        driver.postEvent(42, "onNewWidgetQuizCommitStat", "[7, 9, [], 42]");
        // 7 right out of 9 is 77.8%, which is truncated to 77.
        assertTrue(driver.describe(), driver.visibleTexts().containsAll(Arrays.asList("共9人作答", "正确率：77%")));
        driver.postEvent(42, "onNewWidgetQuizCommitStat", "[1, 2, [], 43]");
        // A statistic for group 43 leaves group 42's figures unchanged.
        assertTrue("another group's statistic", driver.visibleTexts().contains("正确率：77%"));

        driver.click("关闭").click("timer_minimise");
        // Minimised, the timer shows as a bar: the maximise control is there and the minimise
        // control is gone.
        assertTrue("the bar", driver.find("timer_maximise") != null && driver.find("timer_minimise") == null);
    }
}
