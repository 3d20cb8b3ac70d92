/*
 * Tests the group live room on a LiveScreenTest base, which supplies the driver from seed(). Many
 * tests change the stub server's state before opening the room: mutes, the lecturer, props, usable
 * time, group info. Every read or write of that state here holds the state object's monitor, so it
 * does not interleave with other code that locks the same object. The room is reached through the
 * GroupRouter service, and some tests then call the activity or its GroupLiveFragment directly,
 * for onNewIntent, onPrepareLive, requestRewardProps, menu callbacks and EventBus events. The join
 * tests drive the bar's join button across groups 45 to 48 and read both the toast and the
 * server's join_request list.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.live.flow.view.FlowLiveLayout;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupComponentMenu;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.personal.ui.PersonCardActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import o.GroupRouter;
import o.ProxyFactory;
import o.ServiceLocator2;

/** The live room (live_room_seed.json: group 42 on air with 王老师, 张三 the user and 李雷, two messages). */
@RunWith(RobolectricTestRunner.class)
public class GroupLiveRoomTest extends LiveScreenTest {
    /**
     * This is a one-element message array: a GroupChat line from user 2001 to group 42, posted as
     * a message event.
     */
    private static final String TEACHER_SAYS = "[{\"category\":\"GroupChat\",\"subjectId\":42,\"subjectDomain\":\"Group\","
            + "\"fromId\":2001,\"fromDomain\":\"User\",\"fromObject\":{\"userId\":2001,\"nickName\":\"王老师\"},"
            + "\"toId\":42,\"toDomain\":\"Group\",\"content\":\"Go straight on\"}]";
    /**
     * The home activity is opened by name to take the room out of the foreground.
     */
    private static final String HOME = "com.quavivik.ralnotor.module.main.ui.MainActivity";

    @Override
    protected String seed() {
        return "/live_room_seed.json";
    }

    private void openRoom() {
        // The room is opened through the router rather than started directly. The test waits for
        // the first seed message and 2 more seconds, and fails with the driver's description if
        // the room is not the current screen.
        ServiceLocator2.getInstance().getService(GroupRouter.class).openGroup(AppDriver.app(), 42);
        driver.settleUntilShown("王老师：大家好，今天练习问路").settle(2000);
        assertTrue(driver.describe(), driver.current() instanceof GroupComponentActivity);
    }

    private JsonArray keptMessages() {
        synchronized (driver.getServer().getState()) {
            // These are group 42's stored messages. The seed holds two, so one new message makes
            // three.
            return driver.getServer().getState().getAsJsonObject("live").getAsJsonObject("messages").getAsJsonArray("42");
        }
    }

    @Test
    public void theRoomShowsItsTitleOnlineCountAndChat() {
        openRoom();
        assertTrue(driver.describe(), driver.visibleTexts().containsAll(java.util.Arrays.asList(
                "英语口语直播间", "3人在线", "王老师：大家好，今天练习问路", "李雷：老师好")));
        // The group notice is checked in describe() rather than in the visible texts.
        assertTrue("the notice as a chat line", driver.describe().contains("【群公告】本周安排"));
    }

    @Test
    public void aMessageSentIsShownAndKeptByTheServer() {
        openRoom();
        // The sent line shows under the signed-in user's name, and the server keeps it as the
        // third message, at index 2.
        driver.type("edittext_mymessage", "Where is the station?").click("tv_send_msg").settleUntilShown("张三：Where is the station?");
        assertTrue(driver.describe(), driver.visibleTexts().contains("张三：Where is the station?"));
        assertEquals(3, keptMessages().size());
        assertTrue(keptMessages().get(2).toString().contains("Where is the station?"));
    }

    @Test
    public void backFromFullScreenTheChatFieldIsThereAgain() {
        openRoom();
        // Full screen is switched on and then off before sending, so the chat field must be usable
        // again.
        driver.click("control_full_screen").settle(500);
        driver.click("control_full_screen").settle(500);
        driver.type("edittext_mymessage", "Turn left").click("tv_send_msg").settleUntilShown("张三：Turn left");
        assertEquals(3, keptMessages().size());
    }

    @Test
    public void aMutedUserGetsNoInput() {
        // A mute for user 1001 with forbidTime 0 is added to group 42 before the room opens. The
        // room must show the muted state, offer no usable field, and send nothing, so the count
        // stays at 2.
        JsonObject mute = JsonParser.parseString("{\"1001\": {\"startTime\": 1700000000, \"forbidTime\": 0}}").getAsJsonObject();
        synchronized (driver.getServer().getState()) {
            driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject("42").add("mutes", mute);
        }
        openRoom();
        assertTrue(driver.describe(), driver.visibleTexts().contains("禁言中"));
        assertTrue("no field to type in", driver.find("edittext_mymessage") == null || !driver.find("edittext_mymessage").isShown());
        assertEquals(2, keptMessages().size());
    }

    @Test
    public void theTeachersMessageAppears() throws Exception {
        openRoom();
        driver.postEvent(42, "message", TEACHER_SAYS).settleUntilShown("王老师：Go straight on");
        assertEquals("the server keeps it", 3, keptMessages().size());
    }

    @Test
    public void theTeacherEndingTheLiveShowsItIsOff() throws Exception {
        openRoom();
        // The stop event from user 2001 must switch the room to its off-air text and drop 日常对话
        // from the screen.
        driver.postEvent(42, "onLiveStop", "[{\"user\": {\"userId\": 2001}, \"reason\": 0}]").settleUntilShown("未在直播");
        assertTrue(driver.describe(), driver.visibleTexts().contains("未在直播"));
        assertFalse(driver.visibleTexts().contains("日常对话"));
    }

    @Test
    public void leavingARunningLiveShowsTheFloatWindowUntilTheRoomIsBack() {
        // Home is opened before the room and again after it, so the room is left while its live is
        // running.
        driver.open(HOME, null);
        openRoom();
        driver.open(HOME, null).settle(500);
        assertTrue(driver.describe(), floatWindowShown());
        // Starting the room for group 42 again must take the float window away.
        GroupComponentActivity.start(AppDriver.app(), 42);
        driver.settle(500);
        assertFalse(driver.describe(), floatWindowShown());
    }

    private static boolean floatWindowShown() {
        WindowManager wm = (WindowManager) AppDriver.app().getSystemService(Context.WINDOW_SERVICE);
        boolean shown = false;
        // The window counts as shown if any view the shadow window manager holds is a
        // FlowLiveLayout.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            shown |= v instanceof FlowLiveLayout;
        }
        return shown;
    }

    @Test
    public void anExitIntentClosesTheRoom() {
        openRoom();
        GroupComponentActivity room = (GroupComponentActivity) driver.current();
        // The exit intent goes straight to onNewIntent. The room must finish while getIntent still
        // carries subject 42.
        Intent exit = new Intent(AppDriver.app(), GroupComponentActivity.class).putExtra("extra_exit_live", true);
        room.onNewIntent(exit);
        assertTrue(room.isFinishing());
        assertEquals("the exit doesn't replace the room's intent", 42L, room.getIntent().getLongExtra("extra_subject_id", 0));
    }

    @Test
    public void anotherGroupsIntentMovesTheRoomToIt() {
        openRoom();
        GroupComponentActivity room = (GroupComponentActivity) driver.current();
        // An intent for subject 44 reuses the same activity, which must load group 44's chat and
        // drop group 42's.
        room.onNewIntent(new Intent(AppDriver.app(), GroupComponentActivity.class).putExtra("extra_subject_id", 44L));
        driver.settleUntilShown("佐藤老师：こんにちは");
        assertFalse(driver.visibleTexts().contains("李雷：老师好"));
    }

    @Test
    public void aSecondGroupsRoomLeavesTheFirstRoomsBarAlone() {
        openRoom();
        GroupComponentActivity first = (GroupComponentActivity) driver.current();
        // Opening group 44 through the router gives a new activity. The first room's menu_title
        // must keep its own title.
        ServiceLocator2.getInstance().getService(GroupRouter.class).openGroup(AppDriver.app(), 44);
        driver.settleUntilShown("佐藤老师：こんにちは").settle(1000);
        assertTrue(driver.current() != first);
        TextView title = first.findViewById(com.quavivik.ralnotor.live.R.id.menu_title);
        assertEquals("英语口语直播间", title.getText().toString());
    }

    private GroupLiveFragment liveFragment() {
        // Returns the first GroupLiveFragment of the current activity, or fails the test if there
        // is none.
        for (android.support.v4.app.Fragment f : ((GroupComponentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupLiveFragment) {
                return (GroupLiveFragment) f;
            }
        }
        throw new AssertionError("no live fragment");
    }

    @Test
    public void tappingAMemberWhileTheActivityHasNoLecturerOpensTheProfile() {
        synchronized (driver.getServer().getState()) {
            // With the lecturer removed from the activity, tapping member 1002 must open the
            // person card.
            driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject("42")
                    .getAsJsonObject("activity").remove("lecturer");
        }
        openRoom();
        liveFragment().onMicAndHandUpClick(1002, 1);
        driver.settle(500);
        assertTrue(driver.describe(), driver.current() instanceof PersonCardActivity);
    }

    private void usableTime(int available, int remaining) {
        synchronized (driver.getServer().getState()) {
            // Sets group 42's availableTime and remainingAvailableTime under the live section's
            // usable_time.
            driver.getServer().getState().getAsJsonObject("live").add("usable_time", JsonParser.parseString(
                    "{\"42\": {\"availableTime\": " + available + ", \"remainingAvailableTime\": " + remaining + "}}"));
        }
    }

    @Test
    public void preparingTheLiveChecksTheNetworkTheGroupAndTheTimeLeft() {
        openRoom();
        GroupLiveFragment fragment = liveFragment();
        // onPrepareLive is called on a GroupLiveFragment$14 built directly on the fragment. The
        // test clears the active network first, expects the offline toast, and then restores the
        // saved network before the next step.
        GroupLiveFragment$14 listener = new GroupLiveFragment$14(fragment);
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        listener.onPrepareLive();
        assertEquals("offline", "网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(wifi);

        GroupVo group = ProxyFactory.getInstance().getGroupProxy().getGroup(42);
        // The cached group is serialized, turned to text and read back with livelimited switched
        // to true. This works only while the serialized text contains exactly "livelimited":false.
        ProxyFactory.getInstance().getGroupProxy().saveLocalGroup(new Gson().fromJson(
                new Gson().toJsonTree(group).getAsJsonObject().deepCopy().toString().replace("\"livelimited\":false", "\"livelimited\":true"), GroupVo.class));
        // Group 99 has no cached group, so preparing must show no dialog. The id is then set back
        // to 42.
        fragment.groupId = 99;
        listener.onPrepareLive();
        driver.settle(500);
        assertFalse("no cached group: nothing", driver.describe().contains("+ dialog"));
        fragment.groupId = 42;

        // 7200 of 36000 left shows the duration dialog with this month's allowance. With 0 left,
        // it shows the used-up text. Each dialog is closed with back before the next step.
        usableTime(36000, 7200);
        listener.onPrepareLive();
        driver.settle(500);
        assertTrue(driver.describe(), driver.visibleTexts().contains("直播时长"));
        assertTrue(driver.describe(), driver.describe().contains("本月可直播"));
        driver.back();

        usableTime(36000, 0);
        listener.onPrepareLive();
        driver.settle(500);
        assertTrue(driver.describe(), driver.describe().contains("的直播时长已用完"));
        driver.back();

        synchronized (driver.getServer().getState()) {
            // Without usable_time on the server, the toast must show the failure reason, no data.
            driver.getServer().getState().getAsJsonObject("live").remove("usable_time");
        }
        listener.onPrepareLive();
        driver.settle(500);
        assertEquals("the time left can't be had: the reason", "no data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePropsPanelSitsAtTheSideInLandscapeAndTheLecturerLivingGivesHerselfNothing() {
        synchronized (driver.getServer().getState()) {
            // User 1001 becomes the lecturer, and a single props item with price 1 is offered.
            driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject("42")
                    .getAsJsonObject("activity").getAsJsonObject("lecturer").addProperty("userId", 1001);
            driver.getServer().getState().getAsJsonObject("live").add("props",
                    JsonParser.parseString("[{\"propsId\": 7, \"name\": \"鲜花\", \"price\": \"1\"}]"));
        }
        openRoom();
        GroupLiveFragment fragment = liveFragment();
        fragment.requestRewardProps();
        driver.settle(500);
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(driver.describe(), panel.isShowing());
        android.content.res.Configuration land = new android.content.res.Configuration(fragment.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // A landscape configuration must move the open panel's window to the END side.
        fragment.onConfigurationChanged(land);
        assertEquals(android.view.Gravity.END, panel.getWindow().getAttributes().gravity);

        // The item's label joins its name and price. The lecturer tapping it must get the
        // cannot-gift-yourself toast while the panel stays open.
        driver.click("鲜花 1");
        assertEquals("不能给自己送礼物", ShadowToast.getTextOfLatestToast());
        assertTrue("nothing is paid or sent", panel.isShowing());
    }

    @Test
    public void aSpecialGroupsBarHidesWhenToldAndItsContentsLayOutInFullScreen() {
        synchronized (driver.getServer().getState()) {
            driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject("42")
                    .getAsJsonObject("info").addProperty("type", 4);
        }
        openRoom();
        GroupComponentMenu bar = (GroupComponentMenu) driver.current().findViewById(com.quavivik.ralnotor.live.R.id.group_component_menu);
        bar.onThemeChanged(true, true);
        bar.onMenuVisibleChanged(false);
        assertEquals(View.GONE, bar.getVisibility());

        driver.click("control_full_screen").settle(500);
        // A content event of type 4 is posted in full screen. EventBus logs subscriber exceptions
        // under its own tag, so an empty log for that tag means no handler threw.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.quavivik.ralnotor.module.tgroup.live.model.ContentEvent(4, null));
        driver.settle(500);
        assertEquals("no part of the room failed on it", "[]", org.robolectric.shadows.ShadowLog.getLogsForTag("EventBus").toString());
    }

    private void openRoomOf(long groupId) {
        ServiceLocator2.getInstance().getService(GroupRouter.class).openGroup(AppDriver.app(), groupId);
        // Waits for the room title, which here is the fixed prefix followed by the group id.
        driver.settleUntilShown("公开直播间" + groupId).settle(1000);
    }

    private void setInfo(long groupId, String key, int value) {
        synchronized (driver.getServer().getState()) {
            driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject(String.valueOf(groupId))
                    .getAsJsonObject("info").addProperty(key, value);
        }
    }

    private int joinRequests() {
        synchronized (driver.getServer().getState()) {
            JsonObject live = driver.getServer().getState().getAsJsonObject("live");
            // Counts the join requests the server has received, or 0 before the first one.
            return live.has("join_request") ? live.getAsJsonArray("join_request").size() : 0;
        }
    }

    /** Taps the bar's join button; the answer is the toast shown, once the app has settled what it does. */
    private String join() {
        // The toasts are reset so that a null answer means no toast was shown by this tap.
        ShadowToast.reset();
        android.app.Activity room = driver.current();
        long groupId = room.getIntent().getLongExtra("extra_subject_id", 0);
        int before = joinRequests();
        // The bar shows the button over the live's content (dark); the tap is the same.
        room.findViewById(com.quavivik.ralnotor.live.R.id.image_setting).performClick();
        // The loop runs at most 30 rounds of 100 ms. It stops at the first toast, when another
        // screen takes over, or when a new request has reached the server and the group state
        // reads 1.
        for (int i = 0; i < 30 && ShadowToast.getLatestToast() == null && driver.current() == room
                && !(joinRequests() > before && ProxyFactory.getInstance().groupActionProxy().getGroupState(groupId) == 1); i++) {
            driver.settle(100);
        }
        driver.settle(300);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void joiningFromTheRoomChecksTheGroupLimitChargeAndRequestInOrderThenTheVerifyType() {
        // Group 45 is charged, so joining opens its info page and sends no request. Once it is
        // free, joining sends one request with no toast, and a second tap sends nothing more.
        openRoomOf(45);
        setInfo(45, "isCharge", 1);
        String t = join();
        assertTrue("a paid group: its info page " + t + driver.describe() + driver.notDeclared(), driver.current() instanceof com.quavivik.ralnotor.group.ui.GroupSettingActivity);
        assertEquals(0, joinRequests());
        driver.back();
        setInfo(45, "isCharge", 0);
        assertEquals("verify type 0: joined at once, nothing to tell", null, join());
        assertEquals(1, joinRequests());
        join();

        assertEquals("a request under way is not sent again", 1, joinRequests());

        openRoomOf(46);
        // Group 46 shows the joined toast. Group 47 waits silently, which makes three requests in
        // all.
        assertEquals("verify type 1", "已加入群组", join());
        openRoomOf(47);
        assertEquals("verify type 2: waits for the managers", null, join());
        assertEquals(3, joinRequests());

        for (int i = 0; i < 3; i++) {
            // Three invites to group 48 take the day's requests to six. The callbacks ignore the
            // results, and the loop after them waits on the server's count instead.
            ProxyFactory.getInstance().groupActionProxy().sendGroupInvite(48, "", new o.ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(Integer code, String msg) {
                }
            });
        }
        for (int i = 0; i < 30 && joinRequests() < 6; i++) {
            driver.settle(100);
        }
        driver.settle(500);
        // On group 47, the seventh request meets the daily limit toast.
        assertEquals("six requests a day", "今天申请入群的次数已用完", join());
        synchronized (driver.getServer().getState()) {
            driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject("47").remove("info");
        }
        // With group 47's info removed, the missing group is reported even though the day's limit
        // is used up.
        assertEquals("a group that is gone comes first", "no such group", join());
    }
}
