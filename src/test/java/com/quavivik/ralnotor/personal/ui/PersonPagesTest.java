/*
 * Opens a user's home page and person card against a server seeded from person_seed.json, then
 * checks the shown texts, the server's recorded calls and its state after follows, deletes and
 * reports. setUp resets the account, builds the driver and signs in user 1001 in that order, so
 * user 1001 views every screen. Several tests edit the seeded state through state before opening a
 * screen, so that the screen loads with the edit.
 */
package com.quavivik.ralnotor.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.personal.ui.adapter.HomePageAdapter;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import o.AccountSdk;
import o.AppInitializer;
import o.ContextHolder;
import o.EventTracker2;
import stub.server.StubServer;

/** The home page and the card against the stand-in server seeded from person_seed.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonPagesTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        // The account comes from a shared instance, so any sign-in left by an earlier test is
        // cleared first.
        AccountSdk.getInstance().logout(app, null);
        driver = new AppDriver(StubServer.fromResource("/person_seed.json"));
        AppInitializer.getInstance().initContext();
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "lin_xiao", null, null), "token-1001");
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Walks dot-separated keys from the server's state root, so "mine.users.1002" yields
     * state.mine.users["1002"]; a missing key makes getAsJsonObject return null and the next step
     * throw a NullPointerException.
     */
    private JsonObject state(String path) {
        JsonObject o = driver.getServer().getState();
        for (String key : path.split("\\.")) {
            o = o.getAsJsonObject(key);
        }
        return o;
    }

    /**
     * Opens the home page of userId, passed as a long "targetId" extra, lets it settle for 1500 ms
     * and returns the texts visible then.
     */
    private List<String> home(long userId) {
        Bundle extras = new Bundle();
        extras.putLong("targetId", userId);
        driver.open(HomePageActivity.class.getName(), extras).settle(1500);
        return driver.visibleTexts();
    }

    private String text(int id) {
        return ((TextView) driver.current().findViewById(id)).getText().toString();
    }

    @Test
    public void homePageShowsCardAndVideosPagedToTheEnd() {
        home(1001);
        // The pages come in real time: wait for the last one.
        List<String> texts = driver.settleUntilShown("英语口语：日常对话", "日语五十音图", "韩语发音基础", "没有更多了").visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("林晓", "12", "英语口语：日常对话", "日语五十音图", "韩语发音基础")));
        HomePageAdapter adapter = (HomePageAdapter) ((RecyclerView) driver.current().findViewById(R.id.recyclerview)).getAdapter();
        assertEquals(3, adapter.getItems().size());
        assertEquals(HomePageAdapter.LoadStatus.LOAD_NO_MORE, adapter.getLoadMoreStatus());
        // Pages of two (the server's limit): the short first page is followed up until none remain.
        assertTrue(driver.getServer().getCalls().contains("GET /person/messages?targetId=1001&pageSize=5&lastTimeline=1765700000000&userId=1001"));
        // The relation block stays hidden when the page belongs to the signed-in user.
        assertEquals(View.GONE, driver.current().findViewById(R.id.relation).getVisibility());

        // One's own video can be deleted.
        driver.click("user_action_more").click("删除").settle(1000);
        // The delete reached the server: user 1001's video list there has two entries left.
        assertEquals(2, state("person.videos").getAsJsonArray("1001").size());
        assertFalse(driver.visibleTexts().contains("英语口语：日常对话"));
    }

    @Test
    public void forecastWithoutAnEndShowsNoNullTime() {
        // Drops the end date of user 1001's third seeded video, so the page renders that forecast
        // with only its start, which must show 20:00 and no "null".
        state("person.videos").getAsJsonArray("1001").get(2).getAsJsonObject()
                .getAsJsonObject("contentDetail").remove("forecastEndDate");
        home(1001);
        List<String> texts = driver.settleUntilShown("韩语发音基础").visibleTexts();
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("20:00")));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("null")));
    }

    @Test
    public void unknownUserShowsThePageForIt() {
        assertTrue(home(9999).containsAll(List.of("该用户不存在", "个人主页")));
    }

    @Test
    public void followAndUnfollowFromHomePage() {
        home(1002);
        // 赵敏 follows 林晓 (relation 2): the button offers following.
        assertEquals("关注", text(R.id.follow_txt));
        assertEquals("7", text(R.id.tv_followCount));
        driver.click("follow_layout").settle(1000);
        assertEquals("取消关注", text(R.id.follow_txt));
        assertEquals("8", text(R.id.tv_followCount));
        assertEquals(8, state("mine.users.1002").get("fans").getAsInt());
        // Relation 3 unfollows after the confirmation.
        driver.click("follow_layout").click("取消关注").settle(1000);
        assertEquals("关注", text(R.id.follow_txt));
        assertEquals("7", text(R.id.tv_followCount));
    }

    @Test
    public void remarkComesBeforeNicknameBeforeUserName() {
        // Adds a remark that viewer 1001 keeps for 1002, keyed first by viewer and then by target.
        state("person").add("remarks", JsonParser.parseString("{\"1001\":{\"1002\":\"小赵\"}}"));
        home(1002);
        assertEquals("小赵", text(R.id.user_remark));
        assertEquals("赵敏", text(R.id.user_name));
        state("person").remove("remarks");
        state("mine.users.1002.userInfo").remove("nickName");
        // Leaves the first page before reopening it, so the second check reads a page loaded after
        // both removals.
        driver.back();
        home(1002);
        // With no remark and no nickname, the remark line falls back to the user name and the name
        // line is hidden.
        assertEquals("zhao_min", text(R.id.user_remark));
        assertEquals(View.GONE, driver.current().findViewById(R.id.user_name).getVisibility());
    }

    private void card(int userId) {
        Bundle extras = new Bundle();
        // The card takes its user as an int extra under "key_userId", unlike the home page's long
        // "targetId".
        extras.putInt("key_userId", userId);
        driver.open(PersonCardActivity.class.getName(), extras).settle(1500);
    }

    @Test
    public void followFromCardRaisesFanCount() {
        card(1002);
        assertEquals("7", text(R.id.fansCount));
        driver.click("btnFollow").settle(1000);
        assertEquals("8", text(R.id.fansCount));
        assertEquals(View.GONE, driver.current().findViewById(R.id.btnFollow).getVisibility());
        // User 1001's followed list on the server grows to two, and the follow button hides once
        // the follow is done.
        assertEquals(2, state("mine.users.1001").getAsJsonArray("followedTeachers").size());
    }

    @Test
    public void cardTellsSellerAndReportsThroughTheMoreMenu() {
        // Marks 1002 as settled in, which the tracked show event reports as type "teacher".
        state("mine.users.1002").addProperty("isSettledIn", true);
        card(1002);
        EventTracker2.Event shown = null;
        // Keeps the last matching event sent; if none was sent, shown stays null and the assertion
        // below fails with a NullPointerException.
        for (EventTracker2.Event e : EventTracker2.getInstance().getSentEvents()) {
            if (e.getName().equals("ralnotor_user_profile_follow_show")) {
                shown = e;
            }
        }
        assertEquals("teacher", shown.getParams().get("type"));
        // Each click settles before the next, so each menu level has opened before its item is
        // looked up; the chosen reason is stored on the server as report type "1" against target
        // "1002".
        driver.click("btn_more").click("更多").click("举报").click("广告骚扰").settle(1000);
        JsonObject report = state("person").getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("1", report.get("reportType").getAsString());
        assertEquals("1002", report.get("targetId").getAsString());
    }
}
