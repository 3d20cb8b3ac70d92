/*
 * Robolectric tests run the promote goods screens on a plain Application, with ContextHolder set
 * up and user 1001 signed in before each driver is built against weike_seed.json. Tests open
 * PromoteGoodsManageActivity with a promote type extra. They read or edit the stub server's
 * promote.goods state, which is live, so an edit made before opening a page shapes the server's
 * answers. The flows covered are changing a product's chosen promoters, the empty-list texts and
 * guide link, and a page that failed while offline and loads once back online.
 */
package com.quavivik.ralnotor.distribution.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.tgroup.fission.ui.FissionGuideActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import o.AccountSdk;
import o.ContextHolder;
import stub.server.StubServer;

/** The promote goods list, a product's detail and its promoter choice, against weike_seed.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromoteGoodsManageFragmentTest {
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
     * This is the first promoter level of the first product in the server's state. The server
     * updates it when the promoter picker is saved, so the tests read promoterIds and allPromoters
     * here.
     */
    private JsonObject goldLevel() {
        return driver.getServer().getState().getAsJsonObject("promote").getAsJsonArray("goods").get(0).getAsJsonObject()
                .getAsJsonArray("promotersLevel").get(0).getAsJsonObject();
    }

    /**
     * Opens the list with the given type. It waits for the 没有更多了 footer and then another 500 ms,
     * so the first page has fully arrived before the test continues.
     */
    private void openList(int type) {
        Bundle extras = new Bundle();
        extras.putInt("extra_promote_type", type);
        driver.open(PromoteGoodsManageActivity.class.getName(), extras).settleUntilShown("没有更多了").settle(500);
    }

    @Test
    public void aProductsChosenPromotersAreChangedAndItsRowFollows() throws Exception {
        openList(0);
        assertTrue(driver.visibleTexts().contains("商务英语写作"));
        assertTrue(driver.visibleTexts().contains("没有更多了"));
        // The product's detail shows 指定1人, meaning one promoter is chosen. Clicking it opens
        // PromoterSelectManagerActivity.
        driver.click("日语入门班").settle(500);
        assertTrue(driver.visibleTexts().contains("指定1人"));
        driver.click("指定1人").settleUntilShown("王芳");
        assertTrue(driver.current() instanceof PromoterSelectManagerActivity);
        assertTrue(driver.visibleTexts().contains("王芳"));

        ExpandableListView list = driver.current().findViewById(R.id.pinned_header_list);
        // Child 2 of the list is the row the assertions below treat as the one chosen promoter.
        // Clicking it unchecks that promoter, so tv_done saves an empty promoterIds list and the
        // detail reads 指定0人.
        list.performItemClick(list.getChildAt(2), 2, 0);
        driver.click("tv_done").settle(1500);
        assertEquals(0, goldLevel().getAsJsonArray("promoterIds").size());
        assertTrue(driver.visibleTexts().contains("指定0人"));

        // The picker is reopened and all promoters are chosen. The server then records
        // allPromoters as true and the detail row reads 全部推广员.
        driver.click("指定0人").settle(1500).click("ll_all_promoters").click("tv_done").settle(1500);
        assertTrue(goldLevel().get("allPromoters").getAsBoolean());
        assertTrue(driver.visibleTexts().contains("全部推广员"));
        driver.back();
        assertTrue(driver.current() instanceof PromoteGoodsManageActivity);
    }

    @Test
    public void anEmptyListSaysWhichAndOffersTheGuide() throws Exception {
        JsonArray goods = driver.getServer().getState().getAsJsonObject("promote").getAsJsonArray("goods");
        // Once the first product is marked not promoting, type 1 shows its empty text without the
        // guide link.
        goods.get(0).getAsJsonObject().addProperty("promoting", false);
        openList(1);
        assertTrue(driver.visibleTexts().contains("还没有推广中的商品"));
        assertFalse(driver.visibleTexts().contains("看看如何创建"));
        driver.back();
        // Index 1 is removed before index 0. Removing 0 first would shift the second product into
        // slot 0 and leave it in the list.
        goods.remove(1);
        goods.remove(0);
        // With no goods at all, type 0 shows the guide link, and clicking it opens
        // FissionGuideActivity.
        openList(0);
        driver.click("看看如何创建").settle(500);
        assertTrue(driver.current() instanceof FissionGuideActivity);
    }

    @Test
    public void aPageThatFailedOfflineLoadsOnceThePhoneIsBackOnline() throws Exception {
        JsonArray goods = driver.getServer().getState().getAsJsonObject("promote").getAsJsonArray("goods");
        // Twenty copies of the second product are added, with ids 100 to 119 and names 课程0 to
        // 课程19. This makes the list long enough to need a further page.
        for (int i = 0; i < 20; i++) {
            JsonObject copy = goods.get(1).getAsJsonObject().deepCopy();
            copy.addProperty("productId", 100 + i);
            copy.addProperty("productName", "课程" + i);
            goods.add(copy);
        }
        Bundle extras = new Bundle();
        extras.putInt("extra_promote_type", 0);
        driver.open(PromoteGoodsManageActivity.class.getName(), extras).settleUntilShown("日语入门班").settle(500);
        driver.scrollToEnd("rv_goods");
        // The phone goes offline before the scroll that asks for the next page, so that request
        // fails.
        driver.setOnline(false);
        driver.scrollToEnd("rv_goods");
        // The next page is asked for half a second after the list stops.
        Thread.sleep(1000);
        driver.settle(500);
        driver.setOnline(true);
        // Up to three tries are made once back online. Each scrolls to the end, waits for the
        // delayed request, settles and scrolls again, and the loop stops as soon as the footer
        // shows.
        for (int i = 0; i < 3 && !driver.visibleTexts().contains("没有更多了"); i++) {
            driver.scrollToEnd("rv_goods");
            Thread.sleep(1000);
            driver.settle(500).scrollToEnd("rv_goods");
        }
        // The failure message is driver.describe(), so a failing run prints the driver's own
        // description of what it sees.
        assertTrue(driver.describe(), driver.visibleTexts().contains("课程19"));
        assertTrue(driver.describe(), driver.visibleTexts().contains("没有更多了"));
    }
}
