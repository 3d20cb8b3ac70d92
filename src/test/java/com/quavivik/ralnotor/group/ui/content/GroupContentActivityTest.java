/*
 * Runs the group content page against group_content_seed.json with user 1001 signed in. It covers
 * content with and without courses, redirects away from the page, which open results reload
 * courses, how posting and homework are gated, and the entrance driven by a registered bind
 * service. Open results are fed straight into the fragment's private handler, and course loads are
 * counted from the server's call log.
 */
package com.quavivik.ralnotor.group.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import o.AccountSdk;
import o.ChatPermissionHelper;
import o.OpenGroupResult;
import o.ProxyFactory;
import o.ServiceLocator2;
import o.WeChatBindService;
import stub.server.StubServer;

/** The group content page against the core's stand-in and the server's group content state. */
@RunWith(RobolectricTestRunner.class)
public class GroupContentActivityTest {
    /**
     * Each test gets a fresh driver: setUp builds it over a new stub server and tearDown shuts it
     * down.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/group_content_seed.json"));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t1001");
        // Records the chat open tip as already shown before any page opens.
        ChatPermissionHelper.getInstance().markOpenTipShown();
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Opens the page for the group and lets it run for 1.5 s. The activity returned can be another
     * screen when the page redirects, as it does for groups 63 and 64.
     */
    private Activity open(long groupId) {
        Bundle extras = new Bundle();
        extras.putLong("extra_group_id", groupId);
        driver.open(GroupContentActivity.class.getName(), extras).settle(1500);
        return driver.current();
    }

    /**
     * Counts course list requests in the server's call log. Tests compare the count before and
     * after an open result to see whether the page reloaded.
     */
    private int courseCalls() {
        int n = 0;
        for (String call : driver.getServer().getCalls()) {
            n += call.startsWith("GET /group/content/course") ? 1 : 0;
        }
        return n;
    }

    /**
     * Calls the fragment's private handleOpenGroupResult with a result for the given group and
     * nextType, with every other field zero or null, then lets the app run for 500 ms.
     */
    private void result(GroupContentActivity activity, long groupId, int nextType) throws Exception {
        Method handle = GroupContentFragment.class.getDeclaredMethod("handleOpenGroupResult", OpenGroupResult.class);
        handle.setAccessible(true);
        handle.invoke(activity.getSupportFragmentManager().findFragmentByTag("GroupContentFragment"),
                new OpenGroupResult(groupId, nextType, 0, null, null, null, null));
        driver.settle(500);
    }

    @Test
    public void showsTheSeriesAndAGroupWithoutCoursesItsEmptyRow() {
        open(61);
        driver.settleUntilShown("五十音图", "日常会话");
        assertTrue(driver.describe(), driver.visibleTexts().containsAll(java.util.Arrays.asList("日语入门班", "每周三晚上更新新课", "系列课")));
        // Group 62 has no courses, so the page shows its empty row instead.
        open(62);
        driver.settleUntilShown("老师还没有发布课程");
        assertTrue(driver.describe(), driver.visibleTexts().contains("老师还没有发布课程"));
    }

    @Test
    public void nonMemberGoesToTheGroupsInfoAndALiveGroupToItsChat() {
        open(63);
        // For group 63 the page leaves at once for the group settings screen, and for group 64 for
        // the study screen.
        assertEquals("GroupSettingActivity", driver.current().getClass().getSimpleName());
        open(64);
        assertFalse(driver.current() instanceof GroupContentActivity);
        assertEquals("StudyActivity", driver.current().getClass().getSimpleName());
    }

    @Test
    public void openResultsGoOnOnlyForThisGroupAndOnceTheThreeStepsCame() throws Exception {
        GroupContentActivity activity = (GroupContentActivity) open(61);
        int before = courseCalls();
        // A result for another group leaves the count unchanged, even with nextType 7.
        result(activity, 62, 7);
        assertEquals("another group's result is dropped", before, courseCalls());
        // With results of nextType 2 and 3 the count stays at its earlier value, then 4 raises it
        // by one and 7 by one more.
        result(activity, 61, 2);
        result(activity, 61, 3);
        assertEquals(before, courseCalls());
        result(activity, 61, 4);
        assertEquals(before + 1, courseCalls());
        result(activity, 61, 7);
        assertEquals(before + 2, courseCalls());
    }

    @Test
    public void postingAndHomeworkNeedTheirPowers() {
        open(61);
        driver.click("作业");
        // Group 61 refuses homework with a toast, while posting opens the topic editor.
        assertEquals("该群不支持发作业", ShadowToast.getTextOfLatestToast());
        driver.click("发帖").settle(500);
        assertEquals("TopicActivity", driver.current().getClass().getSimpleName());
    }

    @Test
    public void aPostPublishedFromThePageOpensItsPage() {
        open(61);
        driver.click("发帖").settle(500);
        driver.type("edit_title_input", "五十音图怎么记").type("visualeditor", "大家有什么好办法记住五十音图？").click("topbar_right_action_view");
        // Polls up to 30 times, 100 ms apart, for the post detail screen to open.
        for (int i = 0; i < 30 && !"PostDetailActivity".equals(driver.current().getClass().getSimpleName()); i++) {
            driver.settle(100);
        }
        // The server's first article for group 61 must be the one the detail screen was opened
        // with.
        String id = driver.getServer().getState().getAsJsonObject("space").getAsJsonObject("articles").getAsJsonArray("61")
                .get(0).getAsJsonObject().get("id").getAsString();
        assertEquals("PostDetailActivity:" + id, driver.current().getClass().getSimpleName() + ":" + driver.current().getIntent().getStringExtra("articleId"));
    }

    @Test
    public void bonusIconNeedsBothRewardBitsAndTheEntranceShowsForShowTypeOne() {
        // Registers a bind service whose custom status query answers at once with success, show
        // type 1 for group 61 and 2 for any other group, and a six-character entrance name. Its
        // other methods never call back.
        ServiceLocator2.getInstance().register(WeChatBindService.class, new WeChatBindService() {
            public void queryCustomStatus(Context c, long groupId, boolean fromGroup, int scene,
                                          kotlin.jvm.functions.Function1<WXCustomStatusModel, kotlin.Unit> onResult,
                                          kotlin.jvm.functions.Function0<kotlin.Unit> onFailure) {
                WXCustomStatusModel model = new WXCustomStatusModel();
                model.setSuccess(true);
                model.setShowType(groupId == 61 ? 1 : 2);
                model.setEntranceName("领取学习资料");
                onResult.invoke(model);
            }
            public void querySubscribeStatus(Context c, kotlin.jvm.functions.Function2<Boolean, Boolean, kotlin.Unit> r,
                                             kotlin.jvm.functions.Function0<kotlin.Unit> f) { }
            public void bind(Context c, kotlin.jvm.functions.Function2<Boolean, Boolean, kotlin.Unit> r,
                             kotlin.jvm.functions.Function0<kotlin.Unit> f) { }
            public void queryBindConfig(Context c, int scene, kotlin.jvm.functions.Function1<com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel, kotlin.Unit> r,
                                        kotlin.jvm.functions.Function0<kotlin.Unit> f) { }
        });
        GroupContentActivity activity = (GroupContentActivity) open(61);
        // Refreshes the page once more with the service registered.
        activity.refresh();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cc_group_content_rank).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cc_group_content_bouns).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cc_group_content_witch_layout).getVisibility());
        // getTextSize is in pixels, so dividing by scaledDensity gives 9 sp, the size expected for
        // this six-character name.
        assertEquals("a name of six characters is shown smaller", 9f,
                ((android.widget.TextView) activity.findViewById(R.id.cc_group_content_witch_txt)).getTextSize()
                        / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }
}
