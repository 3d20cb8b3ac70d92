/*
 * Opens the content gift dialog by link from the home screen, against a stub server seeded from
 * discover_seed.json; gift reads single gifts in the server state so tests can change or check
 * them. Setup signs out, resets the click guard, and registers a GroupRouter and a SeriesNavigator
 * that only record into opened what they would open; tearDown replaces both with null. The tests
 * cover the dialog and list screens, opening a gift by its type, claiming, running out, an ended
 * or failed load, reminders with notifications off, and the received mark that follows group join
 * and leave notices.
 */
package com.quavivik.ralnotor.module.discover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.module.main.ui.MainActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import o.AccountSdk;
import o.GroupRouter;
import o.ProxyFactory;
import o.SeriesNavigator;
import o.ServiceLocator2;
import stub.server.StubServer;
import util.ClickUtils;

@RunWith(RobolectricTestRunner.class)
public class ContentGiftActivityTest {
    private AppDriver driver;
    /**
     * Each navigation is recorded in order as "group <id>" or "series <id>", and tests compare it
     * to expected lists.
     */
    private final List<String> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/discover_seed.json"));
        AccountSdk.getInstance().logout(null, null);
        // Zeroing the last click time lets each test's first tap get past the repeat guard.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
        ServiceLocator2.getInstance().register(GroupRouter.class, (context, groupId) -> opened.add("group " + groupId));
        // A dynamic proxy stands in for the navigator: only openSeries with a Long second argument
        // is recorded, and every call returns null.
        ServiceLocator2.getInstance().register(SeriesNavigator.class, (SeriesNavigator) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {SeriesNavigator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("openSeries") && args[1] instanceof Long) {
                        opened.add("series " + args[1]);
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() throws Exception {
        // Null registrations replace the recording fakes once the test ends.
        ServiceLocator2.getInstance().register(GroupRouter.class, null);
        ServiceLocator2.getInstance().register(SeriesNavigator.class, null);
        driver.shutdown();
    }

    /**
     * Returns the live JsonObject held in the server state, so properties added through it change
     * what the server holds; an unknown id fails with an AssertionError.
     */
    private JsonObject gift(long itemId) {
        for (JsonElement e : driver.getServer().getState().getAsJsonObject("discover").getAsJsonObject("gifts").getAsJsonArray("itemList")) {
            if (e.getAsJsonObject().get("itemId").getAsLong() == itemId) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(itemId);
    }

    private AppDriver openGifts() {
        return driver.openLinkFromHome("ralnotor://app/contentgift");
    }

    /** A tap; fast repeats are ignored, so it waits before. */
    private AppDriver tap(String text) {
        // Settling 600 ms before each click keeps taps far enough apart that the guard does not
        // drop them.
        return driver.settle(600).click(text);
    }

    private static void signIn() {
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "token-1001");
    }

    @Test
    public void theDialogShowsTheGiftsAndSeeMoreOpensTheListWithItsMarquee() {
        openGifts().settle(1000);
        assertTrue(driver.current() instanceof ContentGiftDialogActivity);
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("英语入门体验课", "立即领取", "口语陪练月卡", "提醒我", "学习打卡群", "礼包每天更新")));

        tap("content_more");
        assertTrue(driver.current() instanceof ContentGiftListActivity);
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("英语入门体验课", "口语陪练月卡", "学习打卡群")));
        assertNotNull("the marquee shows", driver.find("contentMarquee"));
    }

    @Test
    public void aTapOpensTheGiftByItsTypeAndClaimsALinkGiftWhenSignedIn() {
        // Gift 902 is marked available with 5 left before the dialog opens.
        gift(902).addProperty("isSoldOut", false);
        gift(902).addProperty("remainQuantity", 5);
        openGifts();
        tap("英语入门体验课");
        tap("口语陪练月卡");
        tap("学习打卡群");
        // Signed out, the first gift opens series 901 and the third opens group 903, the second
        // gift's link opens outside the app, and no claim request is sent.
        assertEquals(Arrays.asList("series 901", "group 903"), opened);
        assertEquals("https://m.ralnotor.example/card", driver.outsideIntents().get(0).getDataString());
        assertFalse(driver.getServer().getCalls().toString().contains("receive"));

        // With item type 3, gift 901 opens a web page ending in /m/zhuanti/901 instead of its
        // series.
        gift(901).addProperty("itemType", 3);
        signIn();
        openGifts();
        tap("英语入门体验课");
        assertTrue(driver.outsideIntents().get(1).getDataString().endsWith("/m/zhuanti/901"));
        tap("学习打卡群");
        // Signed in, tapping the group gift sends a claim; the gift has no link of its own, so its
        // group opens.
        assertTrue(driver.getServer().getCalls().contains("POST /discover/gift/receive"));
        assertEquals("the claimed gift's link (none: its group) opens", "group 903", opened.get(2));
    }

    @Test
    public void receivingTheLastGiftThenNoneLeftZeroesItWithTheSoldOutTip() {
        signIn();
        openGifts();
        tap("学习打卡群");
        // The claim leaves 903 with 0 remaining on the server.
        assertEquals(0, gift(903).get("remainQuantity").getAsInt());
        assertEquals(Arrays.asList("group 903"), opened);

        tap("立即领取");
        // The server's answer comes in real time.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            driver.settle(100);
        }
        // The sold-out claim opens nothing further.
        assertEquals(Arrays.asList("group 903"), opened);
        assertEquals("啊！已经抢完啦", ShadowToast.getTextOfLatestToast());
        // Once none are left, the third gift's button turns into 提醒我.
        assertEquals(Arrays.asList("立即领取", "提醒我", "提醒我"), buttons());
    }

    /**
     * Reads the buttons by position in the visible texts, every third text from index 2, which
     * relies on each gift showing three texts with its button last.
     */
    private List<String> buttons() {
        List<String> texts = driver.visibleTexts();
        return Arrays.asList(texts.get(2), texts.get(5), texts.get(8));
    }

    @Test
    public void anEndedActivityToastsAndClosesTheDialog() {
        // Setting giftsEnded makes the server report the activity as over; the dialog then shows a
        // toast and closes back to the home screen.
        driver.getServer().getState().getAsJsonObject("discover").addProperty("giftsEnded", true);
        openGifts();
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void aFailedLoadToastsAndClosesTheDialog() throws Exception {
        // With the stub server stopped, the load fails; only the fact that a toast appears is
        // checked, not its text.
        driver.getServer().shutdown();
        openGifts().settle(1000);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void withNotificationsOffARemindAsksToTurnThemOnThenReminds() {
        signIn();
        // With notifications disabled, a reminder first asks the user to turn them on.
        shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        openGifts();
        tap("提醒我");
        assertTrue(driver.visibleTexts().contains("开启通知后，礼包开抢时第一时间提醒你"));

        driver.click("去开启");
        // 去开启 opens the app's notification settings outside the app and still sets the reminder on
        // the server, after which 902's button reads 已提醒.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", driver.outsideIntents().get(0).getAction());
        assertTrue(gift(902).get("isHasRemind").getAsBoolean());
        assertEquals(Arrays.asList("立即领取", "已提醒", "立即领取"), buttons());
    }

    @Test
    public void joiningTheGiftsGroupMarksItReceivedAndLeavingUndoesIt() {
        openGifts();
        // A group notice for 903 marks the gift received (去学习); a member notice for the same id
        // puts it back to 立即领取.
        ProxyFactory.getInstance().getTGroupNotifyProxy().getGroupObservable().notifyObservers(903L);
        driver.settle(100);
        assertEquals(Arrays.asList("立即领取", "提醒我", "去学习"), buttons());

        ProxyFactory.getInstance().getTGroupNotifyProxy().getMemberObservable().notifyObservers(903L);
        driver.settle(100);
        assertEquals(Arrays.asList("立即领取", "提醒我", "立即领取"), buttons());
    }
}
