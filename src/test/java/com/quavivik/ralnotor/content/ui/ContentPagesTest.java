/*
 * Drives three content pages end to end through AppDriver, backed by a StubServer seeded from
 * course_seed.json. Every test starts from the same launched app: privacy is agreed, the current
 * version is marked as launched, user 1001 is signed in, and ClickUtils' static lastClick is
 * zeroed. The subscriptions test also swaps the AppConfig singleton's config provider to a COMPANY
 * product and checks the tabs again. tearDown sets that provider back to null so the swap does not
 * reach later tests.
 */
package com.quavivik.ralnotor.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.quavivik.ralnotor.content.ui.content.ContentActivity;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import o.AccountSdk;
import o.AppConfig;
import o.AppVersionStore;
import o.ProxyFactory;
import o.StartupConfigProvider;
import stub.server.StubServer;
import util.ClickUtils;

/**
 * The subscriptions, a group's recommendations and the intro editor, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {
    /**
     * Built fresh in setUp and shut down in tearDown, so no test reuses another's server or app
     * state.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        // These calls run before the driver is built and launched, so the app starts with the
        // current version already marked as launched and the user already signed in.
        AppVersionStore.Companion.setLaunchedCurrentVersion(AppDriver.app(), true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "林晓", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/course_seed.json"));
        // A static field keeps its value from one test to the next in the same JVM, so it is
        // zeroed here before any taps.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
        // Waits up to five seconds for the launch to finish before a test opens its page.
        driver.launch().settle(5000);
    }

    @After
    public void tearDown() throws Exception {
        // The first test installs a COMPANY provider on the AppConfig singleton, and it would stay
        // there for later tests without this reset.
        AppConfig.INSTANCE.setConfigProvider(null);
        driver.shutdown();
    }

    @Test
    public void subscriptionsHaveAWeikeTabOutsideACompanyAndOpenTheirUnlockedCourses() {
        driver.open(MySubscribeActivity.class.getName(), null).settle(500);
        List<String> texts = driver.visibleTexts();
        // Passing the full text list as the message shows everything that was on screen if any
        // expected label is missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("节目", "课程", "微课", "日语入门全程班", "英语口语进阶", "未解锁")));
        driver.click("英语口语进阶");
        assertTrue("a course locked for good opens nothing", driver.outsideIntents().isEmpty());
        driver.settle(500).click("日语入门全程班");
        // get(0) relies on the tap on the locked course having started no outside intent, so the
        // first recorded intent belongs to the unlocked course, id 801.
        assertTrue(driver.outsideIntents().get(0).getDataString().endsWith("course/detail?courseId=801"));

        // Under a COMPANY product the reopened page still has its course tab but drops the Weike
        // tab.
        AppConfig.INSTANCE.setConfigProvider(new StartupConfigProvider() {
            @Override
            public ProductType getProductType() {
                return ProductType.COMPANY;
            }
        });
        driver.open(MySubscribeActivity.class.getName(), null).settle(500);
        texts = driver.visibleTexts();
        assertTrue(texts.contains("课程"));
        assertFalse(texts.contains("微课"));
    }

    @Test
    public void aGroupsRecommendationsOpenTheirProgram() {
        Bundle extras = new Bundle();
        // The screen is given groupId as a long extra, and 7001 must match a group in the seed.
        extras.putLong("groupId", 7001);
        driver.open(GroupRecommendActivity.class.getName(), extras).settle(500);
        assertTrue(driver.visibleTexts().contains("英语听力第2课"));
        driver.click("英语听力第2课").settle(1000);
        assertTrue(driver.current() instanceof ContentActivity);
    }

    @Test
    public void theEditedIntroWithItsUploadedImageIsPosted() {
        List<Object> posted = new ArrayList<>();
        // The observer is added before the page opens, so the post sent by the save is captured.
        // Each argument the observable reports is kept in arrival order.
        ProxyFactory.getInstance().getUiNotifyProxy().getPostObservable().addObserver((o, arg) -> posted.add(arg));
        Bundle extras = new Bundle();
        extras.putString("sourceId", "5001");
        driver.open(ProgramEditIntroActivity.class.getName(), extras).settle(500);
        // Types the intro into the "edit" view, then goes through image_show and image_add to the
        // album choice to pick one image.
        driver.type("edit", "第一课：问候").click("image_show").click("image_add").click("从相册选择").settle(1000);
        assertTrue(driver.visibleTexts().contains("已选择 1 张 ，还可以选择 19  张"));
        driver.click("保存");

        assertEquals(1, posted.size());
        // The posted argument is a Pair whose first element is the JSON body that was sent.
        String json = (String) ((Pair<?, ?>) posted.get(0)).first;
        // Reads the first entry the server stored under course.uploads. The posted body must
        // contain it, which shows the upload finished before the intro was posted.
        String uploaded = driver.getServer().getState().getAsJsonObject("course").getAsJsonArray("uploads").get(0).getAsString();
        // The contentId is checked as the quoted string "5001", the same value passed in the
        // sourceId extra.
        assertTrue(json, json.contains("第一课：问候") && json.contains(uploaded) && json.contains("\"contentId\":\"5001\""));
    }
}
