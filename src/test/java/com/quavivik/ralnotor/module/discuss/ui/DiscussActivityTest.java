/*
 * Drives the discussion room through AppDriver against a StubServer seeded from discuss_seed.json.
 * It checks what the room shows and what it writes back into the server's JSON state. Before each
 * test, setUp builds a new driver, signs in user 1001 and opens group 42. Each test then opens the
 * room with the discussion and group ids. Helpers read discussion 7 straight from the live state,
 * or overwrite one of its keys while holding a lock on the state object. Because those edits don't
 * reach the room on their own, tests follow them with postEvent so the room reacts.
 */
package com.quavivik.ralnotor.module.discuss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.group.GroupOpenCallback;
import com.ralnotor.module.group.GroupOpenInfo;

import o.AccountSdk;
import o.ProxyFactory;
import stub.server.StubServer;

/** The discussion room (discuss_seed.json: discussion 7 of group 42, 李雷 on the mic, one message). */
@RunWith(RobolectricTestRunner.class)
public class DiscussActivityTest {
    /**
     * A new driver is built in setUp and shut down in tearDown, so no server state carries over
     * from one test to the next.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/discuss_seed.json"));
        // Marks the privacy agreement as given before any screen opens.
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t1001");
        // The room is entered from the live room, whose group the core has open (and tells its events).
        ModuleSupport.INSTANCE.getGroupModule().getGroupById(42).open(new GroupOpenCallback() {
            @Override
            public void invoke(int nextType, int errorCode, GroupOpenInfo openInfo) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Walks core, groups, 42, discussions, 7 in the server's live state. Gson returns the stored
     * object itself, so reads see later writes, and changes to it change the server.
     */
    private JsonObject discussion() {
        return driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject("42")
                .getAsJsonObject("discussions").getAsJsonObject("7");
    }

    /**
     * Replaces key with the parsed JSON while synchronized on the state object. The room is not
     * told about the change; tests post an event when it must react.
     */
    private void set(String key, String json) {
        synchronized (driver.getServer().getState()) {
            discussion().add(key, JsonParser.parseString(json));
        }
    }

    /**
     * Opens discussion 7 of group 42 with an empty password and settles until the seeded message
     * is on screen, so callers start from a loaded room.
     */
    private AppDriver openRoom() {
        Bundle extras = new Bundle();
        extras.putLong(DiscussActivity.KEY_DISCUSS_ID, 7);
        extras.putLong(DiscussActivity.KEY_GROUP_ID, 42);
        extras.putString(DiscussActivity.KEY_PASSWORD, "");
        return driver.open(DiscussActivity.class.getName(), extras).settleUntilShown("大家好，今天练习点餐");
    }

    /**
     * Joins the visible texts with commas in the driver's order, so a run of neighbouring texts
     * can be matched with startsWith or contains.
     */
    private String texts() {
        return String.join(",", driver.visibleTexts());
    }

    /**
     * Counts the mic list's adapter items, and returns zero when the list is not shown, so a
     * hidden list and an empty one read the same.
     */
    private int micCount() {
        RecyclerView list = driver.current().findViewById(com.quavivik.ralnotor.live.R.id.discuss_mic_list);
        return list.isShown() ? list.getAdapter().getItemCount() : 0;
    }

    @Test
    public void theRoomShowsItsNameCountAndMessagesAndKeepsWhatIsSent() {
        openRoom();
        // The expected start is the room name, the seeded speaker's masked nick, the member count
        // of 3, that nick again, the seeded message, and a system line saying user 1001 joined.
        assertTrue(texts(), texts().startsWith("口语练习室,李*,成员 3,李*,大家好，今天练习点餐,[系统] 张三 加入了讨论"));
        driver.type("edittext_mymessage", "我想点一杯咖啡").click("tv_send_msg").settle(200);
        assertTrue(texts(), texts().contains("张三,我想点一杯咖啡"));
        JsonArray messages = discussion().getAsJsonArray("messages");
        // Index 1 is the message just sent, because the seed holds one message at index 0.
        assertEquals("我想点一杯咖啡", messages.get(1).getAsJsonObject().get("content").getAsString());

        // Going back asks for confirmation. Confirming leaves the channel, so user 1001 is
        // expected to be gone from the users array.
        driver.back().click("确定").settle(200);
        assertFalse("left the channel", discussion().getAsJsonArray("users").toString().contains("1001"));
        // Reopening shows the sent message again, now read from the server's state.
        openRoom();
        assertTrue(texts().contains("张三,我想点一杯咖啡"));
    }

    @Test
    public void theKeepAliveNotificationNamesTheDiscussionAndReopensIt() {
        openRoom();
        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The keep-alive notification is expected under id 42, the same number as the group id.
        Notification notification = shadowOf(manager).getNotification(42);
        assertEquals("正在讨论：口语练习室", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent is expected to target DiscussActivity and to carry
        // both the discussion id and the group id.
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DiscussActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(7, reopen.getLongExtra(DiscussActivity.KEY_DISCUSS_ID, 0));
        assertEquals(42, reopen.getLongExtra(DiscussActivity.KEY_GROUP_ID, 0));
    }

    @Test
    public void aSecondMessageWithinASecondIsRefused() {
        openRoom();
        driver.type("edittext_mymessage", "一").click("tv_send_msg");
        // The second send comes straight after the first, so it is refused with a toast. The
        // server then holds two messages: the seeded one and the first send.
        driver.type("edittext_mymessage", "二").click("tv_send_msg");
        assertEquals("发送太快了，请稍后再发", ShadowToast.getTextOfLatestToast());
        assertEquals(2, discussion().getAsJsonArray("messages").size());
        // After settling 1100 ms, which is more than a second, a third send is accepted.
        driver.settle(1100).type("edittext_mymessage", "三").click("tv_send_msg").settle(100);
        assertEquals(3, discussion().getAsJsonArray("messages").size());
    }

    @Test
    public void anEmoticonOfThePanelIsSentAsASticker() {
        openRoom();
        // Opening the emoji panel and picking an item sends a message whose content is JSON
        // carrying the code smile.
        driver.click("imageview_chat_emoji").click("emoticon_item").settle(200);
        JsonObject sent = discussion().getAsJsonArray("messages").get(1).getAsJsonObject();
        assertTrue(sent.toString(), sent.get("content").getAsString().contains("\"code\":\"smile\""));
    }

    @Test
    public void theVoiceButtonPutsTheUserOnTheMic() {
        openRoom();
        // The seed has one user on the mic. The voice button adds user 1001, and a second click
        // takes them off again.
        assertEquals(1, micCount());
        driver.click("live_iv_discuss_voice").settle(1100);
        assertEquals(2, micCount());
        // Once joined, user 1001's name follows the speaker's masked nick at the front of the
        // texts, and the user's entry in the users array is expected to read exactly userId 1001
        // with mic true.
        assertTrue(texts().startsWith("口语练习室,李*,张三,"));
        assertTrue(discussion().getAsJsonArray("users").toString().contains("{\"userId\":1001,\"mic\":true}"));
        driver.click("live_iv_discuss_voice").settle(1100);
        assertEquals(1, micCount());
    }

    @Test
    public void theMicListShowsFiveAndAnInactiveDiscussionEmptiesIt() throws Exception {
        openRoom();
        set("users", "[{\"userId\":1001,\"mic\":true},{\"userId\":1002,\"mic\":true},{\"userId\":3,\"mic\":true},"
                + "{\"userId\":4,\"mic\":true},{\"userId\":5,\"mic\":true},{\"userId\":6,\"mic\":true},{\"userId\":7,\"mic\":true}]");
        // The state now has seven users on the mic. After the list-change event, the list is
        // expected to show five.
        driver.postEvent(42, 7, "onModifyDiscussUserList", "[[]]").settle(200);
        assertEquals(texts(), 5, micCount());

        set("activeInfo", "{\"activeType\":0,\"videoOwner\":0}");
        // Active type 0 is expected to empty the mic list and to show the hint that nobody is
        // speaking.
        driver.postEvent(42, 7, "onModifyDiscussActiveInfo", "[{\"activeType\":0,\"videoOwner\":0}]").settle(200);
        assertEquals(0, micCount());
        assertTrue(texts().contains("暂无人发言"));
    }

    @Test
    public void videoUsersGoLeftThenRightAndTheOwnerIsWarnedOnLeaving() throws Exception {
        openRoom();
        // With no video running, back shows the plain leave prompt, and cancel keeps the room
        // open.
        driver.back();
        assertTrue(texts().contains("确定退出讨论组吗？"));
        driver.click("取消");

        set("users", "[{\"userId\":1001},{\"userId\":1002,\"video\":true}]");
        set("activeInfo", "{\"activeType\":2,\"videoOwner\":1002}");
        // The state has user 1002 on video and as the video owner of an active type 2 discussion;
        // the event makes the room show the two video panes.
        driver.postEvent(42, 7, "onModifyDiscussActiveInfo", "[{\"activeType\":2,\"videoOwner\":1002}]").settle(200);
        View left = driver.current().findViewById(com.quavivik.ralnotor.live.R.id.discuss_video_left);
        View right = driver.current().findViewById(com.quavivik.ralnotor.live.R.id.discuss_video_right);
        assertTrue(left.isShown());
        // Before user 1001 joins, only the right pane offers the join-video button.
        assertEquals(View.VISIBLE, right.findViewById(com.quavivik.ralnotor.live.R.id.discuss_join_video).getVisibility());
        assertEquals(View.GONE, left.findViewById(com.quavivik.ralnotor.live.R.id.discuss_join_video).getVisibility());

        // Joining puts both users on video, hides the join button, and shows both names.
        right.findViewById(com.quavivik.ralnotor.live.R.id.discuss_join_video).performClick();
        driver.settle(200);
        assertEquals(View.GONE, right.findViewById(com.quavivik.ralnotor.live.R.id.discuss_join_video).getVisibility());
        assertTrue(texts().contains("李*") && texts().contains("张三"));
        // Two users: the core's first (1001 joined the channel first) goes left, and only the user's own can be closed.
        assertEquals(View.VISIBLE, left.findViewById(com.quavivik.ralnotor.live.R.id.discuss_video_close).getVisibility());
        assertEquals(View.GONE, right.findViewById(com.quavivik.ralnotor.live.R.id.discuss_video_close).getVisibility());

        set("activeInfo", "{\"activeType\":2,\"videoOwner\":1001}");
        // No event is posted after the owner is changed to user 1001. Going back is then expected
        // to show the warning that leaving closes the video.
        driver.back();
        assertTrue(texts().contains("你正在视频讨论中，退出后视频将关闭，确定退出吗？"));
    }

    @Test
    public void theVideoSwitchOpensVideoInAVoiceDiscussionThenClosesIt() {
        openRoom();
        // Each click on the video switch toggles activeType in the server's state, to 2 after the
        // first click and back to 1 after the second.
        driver.click("discuss_video").settle(200);
        assertEquals(2, discussion().getAsJsonObject("activeInfo").get("activeType").getAsInt());
        driver.click("discuss_video").settle(200);
        assertEquals(1, discussion().getAsJsonObject("activeInfo").get("activeType").getAsInt());
    }

    @Test
    public void aLongTextIsCopiedCutToItsLimit() {
        // The message is 1500 characters long, and the copied text is expected to hold 999 of
        // them.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 1500; i++) {
            text.append('字');
        }
        set("messages", "[{\"messageId\":1,\"userId\":1002,\"nick\":\"李雷\",\"content\":\"" + text + "\",\"time\":1}]");
        // The room is opened directly rather than through openRoom, because openRoom waits for the
        // seeded message text, which this test replaced. No password extra is set.
        Bundle extras = new Bundle();
        extras.putLong(DiscussActivity.KEY_DISCUSS_ID, 7);
        extras.putLong(DiscussActivity.KEY_GROUP_ID, 42);
        driver.open(DiscussActivity.class.getName(), extras).settle(300);
        RecyclerView list = driver.current().findViewById(com.quavivik.ralnotor.live.R.id.live_rv_discuss_msg_lis);
        // Long-pressing the first row opens the menu whose copy item puts the text on the
        // clipboard and shows a toast.
        list.getChildAt(0).performLongClick();
        driver.settle(100).click("tv_copy");
        ClipboardManager clipboard = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(999, clipboard.getPrimaryClip().getItemAt(0).getText().length());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRoomClosesWhenTheDiscussionIsDismissedOrTheUserRemoved() throws Exception {
        openRoom();
        // The dismiss event is checked with no settle afterwards. The toast is expected, and the
        // room is expected to have closed already.
        driver.postEvent(42, 7, "onDeleteDiscuss", "[]");
        assertEquals("讨论组已解散", ShadowToast.getTextOfLatestToast());
        assertFalse(driver.current() instanceof DiscussActivity);

        openRoom();
        // User 1001's leave event closes the room after a delay. The test waits in real time with
        // Thread.sleep, then settles the looper before checking.
        driver.postEvent(42, 7, "onUserLeaveChannel", "[1,[{\"userId\":1001,\"nick\":\"张三\",\"avatars\":[]}]]");
        Thread.sleep(400); // the room closes 200 ms later
        driver.settle(100);
        assertFalse(driver.current() instanceof DiscussActivity);
    }
}
