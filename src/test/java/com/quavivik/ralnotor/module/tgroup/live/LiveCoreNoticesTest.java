/*
 * Drives the live room of group 42 or 43 with core events posted through the driver and checks
 * what the room then shows: the mute bar, the notice line, the online count and the discussion
 * entrance. It also checks that events for a group other than the open one change nothing. Each
 * test opens the room through the group router and waits for a known text. It then posts events by
 * group id, event name and a JSON argument array, and settles before reading the visible texts.
 * Messages the room sends are read back from the stub server's kept state for group 42.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.group.ui.GroupMemberPickActivity;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.discuss.ui.DiscussListActivity;
import com.quavivik.ralnotor.run.AppDriver;
import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.group.GroupOpenCallback;
import com.ralnotor.module.group.GroupOpenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import o.GroupRouter;
import o.MessageSyncHelper;
import o.MuteManager;
import o.ServiceLocator2;

/**
 * The core's notices during a live reach the room through LiveCoreObserver (live_core_seed.json:
 * group 42 on air with 王老师, 张三 the user and 李雷; group 43 without a live, with discussions).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCoreNoticesTest extends LiveScreenTest {
    /**
     * In the mute events the second element is the user the event is about: with 1002 there the
     * bar stays hidden, and with SELF it shows.
     */
    private static final String SELF = "{\"userId\": 1001}";
    private static final String TEACHER = "{\"userId\": 2001}";

    @Override
    protected String seed() {
        // Read by the base class's setUp before every test here.
        return "/live_core_seed.json";
    }

    @Override
    public void tearDown() throws Exception {
        // The base teardown runs first, then group 43's mute and unread count are cleared from
        // their process-wide singletons, because the base class's cleanup only clears group 42's
        // mute.
        super.tearDown();
        MuteManager.getInstance().clearMute(43);
        MessageSyncHelper.getInstance().setUnreadCount(43, 0);
    }

    private void openRoom(long groupId, String shown) {
        ServiceLocator2.getInstance().getService(GroupRouter.class).openGroup(AppDriver.app(), groupId);
        // Waits until the given text is on screen, then one more second for late callbacks; the
        // check below fails at once if the router ended anywhere but the room, so later assertions
        // never read another screen's texts.
        driver.settleUntilShown(shown).settle(1000);
        assertTrue(driver.describe(), driver.current() instanceof GroupComponentActivity);
    }

    /** The core has the group open, as when the user entered it elsewhere: its events are told. */
    private static void openInCore(int groupId) {
        // The callback's answer is ignored; callers wait with settle instead of on the callback.
        ModuleSupport.INSTANCE.getGroupModule().getGroupById(groupId).open(new GroupOpenCallback() {
            @Override
            public void invoke(int nextType, int errorCode, GroupOpenInfo openInfo) {
            }
        });
    }

    private boolean shows(String text) {
        // Matches whole visible texts only, so a text that is part of a longer one does not count.
        return driver.visibleTexts().contains(text);
    }

    private JsonArray keptMessages() {
        // The stub server writes this state from another thread, so the copy is taken under the
        // state's own lock; the deep copy keeps later reads stable while the server goes on
        // writing. Tests read the message they send at index 1.
        synchronized (driver.getServer().getState()) {
            return driver.getServer().getState().getAsJsonObject("live").getAsJsonObject("messages").getAsJsonArray("42").deepCopy();
        }
    }

    @Test
    public void aMuteAndAnUnmuteOfTheUserBringAndTakeAwayTheMuteBar() throws Exception {
        // The room counts as ready once the online count of three shows.
        openRoom(42, "3人在线");
        driver.postEvent(42, "onAddMuteUser", "[" + TEACHER + ", {\"userId\": 1002}]").settle(300);
        assertFalse("another user's mute", shows("禁言中"));
        driver.postEvent(42, "onAddMuteUser", "[" + TEACHER + ", " + SELF + "]").settle(300);
        assertTrue(driver.describe(), shows("禁言中"));
        driver.postEvent(42, "onDelMuteUser", "[" + TEACHER + ", " + SELF + "]").settle(300);
        assertFalse(driver.describe(), shows("禁言中"));
        // A whole mute list also turns the bar on when it contains 1001.
        driver.postEvent(42, "onMuteListNtf", "[[1002, 1001]]").settle(300);
        assertTrue("the mute list names the user", shows("禁言中"));
    }

    @Test
    public void aNewNoticeShowsItsLine() throws Exception {
        openRoom(42, "3人在线");
        driver.postEvent(42, "onNewNotice", "[{\"noticeId\": 6, \"content\": \"加课通知\"}]").settle(500);
        // The expected line holds text beyond the event's content, so the room must get the
        // notice's full text by its id 6 and not show the event's content alone.
        assertTrue(driver.describe(), driver.describe().contains("【群公告】加课通知\n周五晚八点加一节口语课"));
    }

    @Test
    public void joinsAndLeavesChangeTheOnlineCount() throws Exception {
        openRoom(42, "3人在线");
        // Two users join, so 3 + 2 = 5; then one leaves with reason 0, so 5 - 1 = 4, following the
        // length of each event's user list.
        driver.postEvent(42, "onUserJoined", "[{\"users\": [{\"userId\": 1003}, {\"userId\": 1004}]}]").settle(500);
        assertTrue(driver.describe(), shows("5人在线"));
        driver.postEvent(42, "onUserLeaved", "[{\"users\": [{\"userId\": 1003}], \"reason\": 0}]").settle(500);
        assertTrue(driver.describe(), shows("4人在线"));
    }

    @Test
    public void aDiscussionCountShowsTheEntranceWhichOpensTheList() throws Exception {
        openRoom(43, "英语角");
        // A count of zero keeps the entrance hidden; a count of two shows it, with the number as
        // its own text.
        driver.postEvent(43, "onDiscussNumNtf", "[0]").settle(300);
        assertFalse("no discussion going on", shows("讨论组"));
        driver.postEvent(43, "onDiscussNumNtf", "[2]").settle(300);
        assertTrue(driver.describe(), driver.visibleTexts().containsAll(Arrays.asList("讨论组", "2")));
        // Waits for a discussion name to be listed before checking which screen is open.
        driver.click("讨论组").settleUntilShown("口语练习室");
        assertTrue(driver.describe(), driver.current() instanceof DiscussListActivity);
    }

    @Test
    public void theEntranceNeedsTheGroupsDiscussionBit() throws Exception {
        synchronized (driver.getServer().getState()) {
            // Sets group 43's extra bitmask to 0 in the server's core state before the room opens,
            // so the room reads info without the discussion bit; this is done under the state lock
            // like every other write here.
            driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject("43")
                    .getAsJsonObject("info").addProperty("extraBitmask", 0);
        }
        openRoom(43, "英语角");
        driver.postEvent(43, "onDiscussNumNtf", "[2]").settle(300);
        assertFalse("discussions off in the group", shows("讨论组"));
    }

    @Test
    public void anotherGroupsNoticesChangeNothingInTheRoom() throws Exception {
        openRoom(43, "英语角");
        // Room 43 stays on screen while group 42 is opened only in the core, so 42's events are
        // delivered.
        openInCore(42);
        driver.settle(300);
        driver.postEvent(42, "onDiscussNumNtf", "[2]").postEvent(42, "onAddMuteUser", "[" + TEACHER + ", " + SELF + "]")
                .postEvent(42, "onUserJoined", "[{\"users\": [{\"userId\": 1003}]}]").postEvent(42, "onLiveStop", "[{\"user\": " + TEACHER + "}]")
                .settle(500);
        // Each of the four events would show something in room 42: the entrance, the mute bar, the
        // not-live text, or a count of 4 from 3 + 1 joined. None of these may appear in room 43.
        assertFalse(driver.describe(), shows("讨论组") || shows("禁言中") || shows("未在直播") || shows("4人在线"));
    }

    @Test
    public void theEmoticonPanelShowsTheFavouritesAndATapSendsOne() {
        openRoom(42, "3人在线");
        driver.click("imageview_chat_emoji");
        ViewPager pager = driver.current().findViewById(R.id.emoticon_pager);
        // The expected three pages are the default set's two plus the favourites' one.
        assertEquals("the default set's two pages and the favourites'", 3, pager.getAdapter().getCount());
        // Two swipes go from the first page to the third, the favourites, where the tap sends a
        // sticker.
        driver.swipe("emoticon_pager").swipe("emoticon_pager").click("emoticon_item").settle(500);
        String sent = keptMessages().get(1).getAsJsonObject().get("content").getAsString();
        assertTrue(sent, sent.contains("\"kind\":\"EmoticonStickerElement\"") && sent.contains("\"logicWidth\":120"));
    }

    @Test
    public void theAtPickerPutsTheChosenMemberIntoTheMessage() {
        openRoom(42, "3人在线");
        // Typing a lone @ opens the member picker; the wait ends when 李雷 is listed.
        driver.type("edittext_mymessage", "@").settleUntilShown("李雷");
        assertTrue(driver.describe(), driver.current() instanceof GroupMemberPickActivity);
        // Exact list equality: the signed-in 张三 is left out and the owner 王老师 comes before 李雷.
        assertEquals("the members but the user, the owner first", Arrays.asList("王老师", "李雷"), driver.visibleTexts());
        driver.click("李雷");
        EditText input = driver.current().findViewById(R.id.edittext_mymessage);
        // The pick puts the name after the @, followed by a trailing space.
        assertEquals("@李雷 ", input.getText().toString());
        driver.click("tv_send_msg").settle(500);
        // The kept content is itself a JSON string, so it is parsed again to reach its first
        // element.
        JsonObject at = com.google.gson.JsonParser.parseString(keptMessages().get(1).getAsJsonObject().get("content").getAsString())
                .getAsJsonObject().getAsJsonArray("elements").get(0).getAsJsonObject();
        assertEquals("AtElement", at.get("kind").getAsString());
        assertEquals(1002, at.get("userId").getAsInt());
    }

    @Test
    public void theLiveEndShowsAfterATripHomeWhichToldNoNoticeAgain() throws Exception {
        // Home is opened first, so the room can be left and reopened from it.
        driver.open("com.quavivik.ralnotor.module.main.ui.MainActivity", null);
        openRoom(42, "3人在线");
        driver.postEvent(42, "onNewNotice", "[{\"noticeId\": 6, \"content\": \"加课通知\"}]").settle(500);
        driver.open("com.quavivik.ralnotor.module.main.ui.MainActivity", null).settle(500);
        openRoom(42, "3人在线");
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
        // of occurrences; exactly 1 means the notice told before the trip home is not shown again.
        assertEquals(driver.describe(), 1, driver.describe().split("【群公告】加课通知", -1).length - 1);
        driver.postEvent(42, "onLiveStop", "[{\"user\": " + TEACHER + ", \"reason\": 0}]").settle(300);
        assertTrue(driver.describe(), shows("未在直播"));
        driver.open("com.quavivik.ralnotor.module.main.ui.MainActivity", null).settle(500);
        GroupComponentActivity.start(AppDriver.app(), 42);
        driver.settleUntilShown("3人在线").settle(1000);
        // After the stop, the room is reopened through its start method instead of the router; it
        // must not show 日常对话 again.
        assertFalse("the ended live isn't back: " + driver.describe(), shows("日常对话"));
    }
}
