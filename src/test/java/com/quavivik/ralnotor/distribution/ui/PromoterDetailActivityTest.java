/*
 * Robolectric tests cover the promoter detail page on a plain Application, with user 1001 signed
 * in and the stub server built from weike_seed.json. Each test opens the page for a user id and
 * taps its actions. It then checks three things: the promoter entry in the server state, the
 * page's texts, and the result code and operation code the page sets when it is left.
 */
package com.quavivik.ralnotor.distribution.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.gson.JsonObject;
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
import o.ContextHolder;
import stub.server.StubServer;

/** The invited user's detail against weike_seed.json: 2001 an accepted gold promoter, 2002 applying without a nickname. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromoterDetailActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "lin_xiao", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/weike_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * This is the server's live state entry for a promoter, keyed by the user id as a string.
     */
    private JsonObject promoter(String id) {
        return driver.getServer().getState().getAsJsonObject("promote").getAsJsonObject("promoters").getAsJsonObject(id);
    }

    /**
     * The id goes in as a long extra. The helper waits for the 手机号 label and then 1000 ms before
     * returning the visible texts.
     */
    private List<String> open(long id) {
        Bundle extras = new Bundle();
        extras.putLong("extra_promoter_user_id", id);
        driver.open(PromoterDetailActivity.class.getName(), extras).settleUntilShown("手机号").settle(1000);
        return driver.visibleTexts();
    }

    /** Leaves the page and answers its result code and operation code (0 for none). */
    private int[] leave() {
        // The page is captured before back(), because current() then points at the screen
        // underneath. Its shadow still holds the result that was set.
        Activity page = driver.current();
        driver.back();
        return new int[] {shadowOf(page).getResultCode(),
                shadowOf(page).getResultIntent() == null ? 0 : shadowOf(page).getResultIntent().getIntExtra("return_data_operate_code", 0)};
    }

    @Test
    public void acceptingAnApplicantMakesAPromoter() throws Exception {
        List<String> texts = open(2002);
        assertTrue("no nickname: the user name", texts.contains("li_lei"));
        driver.click("同意");
        // Accepting sets promoterStatus to 2 on the server, and the page then shows the promotion
        // level row.
        assertEquals(2, promoter("2002").get("promoterStatus").getAsInt());
        assertTrue(driver.visibleTexts().contains("推广等级"));
        assertEquals(2000, leave()[1]);
    }

    @Test
    public void eachOperationAnswersItsCodeAndNoneAnswersNothing() throws Exception {
        open(2002);
        // Leaving without any operation answers RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, leave()[0]);

        open(2002);
        // Rejecting sets promoterStatus to 3, shows 已拒绝, and answers operation code 3000.
        driver.click("拒绝");
        assertEquals(3, promoter("2002").get("promoterStatus").getAsInt());
        assertTrue(driver.visibleTexts().contains("已拒绝"));
        assertEquals(3000, leave()[1]);

        open(2001);
        // Choosing 银牌 sets userLevel to 2. The result carries operation code 4000 and level 2
        // under return_data_promoter_level.
        driver.click("promote_promoter_user_level_layout").click("银牌");
        assertEquals(2, promoter("2001").get("userLevel").getAsInt());
        Activity page = driver.current();
        assertEquals(4000, leave()[1]);
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("return_data_promoter_level", 0));

        open(2001);
        page = driver.current();
        // 解除推广关系 is clicked twice, both times by the same text: once to start the release and once
        // to confirm it. The page then finishes by itself with code 1000 and status 4, so the
        // result is read without going back.
        driver.click("解除推广关系").click("解除推广关系").settle(500);
        assertEquals(4, promoter("2001").get("promoterStatus").getAsInt());
        assertTrue("released, the page closes", page.isFinishing());
        assertEquals(1000, shadowOf(page).getResultIntent().getIntExtra("return_data_operate_code", 0));
    }

    @Test
    public void theNameFallsBackToTheUserNameThenTheIdAndAGoneRelationCloses() throws Exception {
        // With the user name blank and no nickname, the page shows the id 2002.
        promoter("2002").addProperty("userName", "");
        assertTrue(open(2002).contains("2002"));
        driver.back();
        // 2009 has no promoter entry, so the page shows a dialog. Its 确定 button closes the page.
        assertTrue(open(2009).contains("该推广关系已不存在"));
        driver.click("确定");
        assertTrue(!(driver.current() instanceof PromoterDetailActivity));
    }
}
