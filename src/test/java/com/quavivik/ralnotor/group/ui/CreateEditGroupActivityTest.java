/*
 * Robolectric tests of creating and editing groups, using the open, waitFor, waitUntil,
 * waitForUploads and core() helpers inherited from GroupScreenTest. Creating a private group
 * refuses an empty name, stores the name, category and photos, opens the new group's content page
 * and lets its creator post there. Editing group 55 saves the new name and keeps the fields left
 * alone, and a fee category that needs an audit asks for the teaching qualification first.
 */
package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateEditGroupActivityTest extends GroupScreenTest {

    /**
     * The group type goes in as the "extra_group_type" int extra.
     */
    private void openCreate(int type) {
        Bundle extras = new Bundle();
        extras.putInt("extra_group_type", type);
        open(CreateEditGroupActivity.class, extras);
    }

    /**
     * Chooses a photo from the album, then waits until the given number of uploads has happened.
     */
    private void pickPhoto(String button, int uploads) {
        driver.click(button).click("从相册选择").click("image_photo");
        waitForUploads(uploads);
    }

    @Test
    public void refusesAnEmptyNameThenCreatesThePrivateGroup() {
        openCreate(CreateEditGroupActivity.TYPE_PRIVATE);
        waitFor("创建私密群");
        pickPhoto("image_group_avatar", 1);
        driver.click("rl_category");
        waitFor("英语");
        driver.click("英语");
        // The second photo makes two uploads in total, the avatar first.
        pickPhoto("iv_upload_again", 2);
        driver.click("btn_create_group");
        assertEquals("群名称未填写，无法创建群", ShadowToast.getTextOfLatestToast());
        driver.type("tv_group_name", "周末读书会").click("btn_create_group");
        waitFor("群创建成功");
        // The new group is stored under id 1000, and the chosen "英语" is kept as category 11.
        assertEquals("周末读书会", core().getAsJsonObject("groups").getAsJsonObject("1000").getAsJsonObject("info").get("name").getAsString());
        assertEquals(11, core().getAsJsonObject("groups").getAsJsonObject("1000").getAsJsonObject("manage").get("category").getAsInt());
        // It opens on its (empty) content page, where its creator may post and give homework.
        o.ChatPermissionHelper.getInstance().markOpenTipShown();
        driver.click("我知道了");
        // Waits for the content page and for the group's own info to be cached, since the
        // permission checks below read that cache.
        waitUntil(() -> driver.current() instanceof com.quavivik.ralnotor.group.ui.content.GroupContentActivity
                && o.GroupCacheManager.INSTANCE.getSelfInfo(1000L) != null);
        waitFor("周末读书会");
        assertTrue(driver.describe(), !driver.visibleTexts().contains("加载失败，点击重试"));
        // Both permission codes checked here must be held for the new group 1000.
        assertTrue(o.GroupCacheManager.INSTANCE.hasPermission(1000L, 114) && o.GroupCacheManager.INSTANCE.hasPermission(1000L, 118));
        // A post there names its author as the user.
        driver.click("发帖").settle(500);
        driver.type("edit_title_input", "第一本书").type("visualeditor", "这周读什么书？大家来推荐一本吧。").click("topbar_right_action_view");
        waitUntil(() -> "PostDetailActivity".equals(driver.current().getClass().getSimpleName()));
        waitFor("张三");
    }

    @Test
    public void anEditIsSavedAndShownWithWhatItDidNotChange() {
        // Extras for reopening later in edit mode: operate type 2 for group 55.
        Bundle extras = new Bundle();
        extras.putInt("extra_operate_type", 2);
        extras.putInt("extra_group_id", 55);
        // Home opens the edit of the group as the app does, with the group's id.
        driver.open("com.quavivik.ralnotor.module.main.ui.MainActivity", null);
        // Starts the edit from MainActivity, the way the home screen does, with operate type 2 and
        // group id 55.
        CreateEditGroupActivity.Launcher.start(driver.current(), CreateEditGroupActivity.TYPE_PUBLIC, 0.0, false, 2, 55);
        waitFor("零基础");
        driver.type("tv_group_name", "周末英语口语").click("tv_done");
        // Waits until the server holds the new name, then lets the save toast show.
        waitUntil(() -> "周末英语口语".equals(core().getAsJsonObject("groups").getAsJsonObject("55").getAsJsonObject("info").get("name").getAsString()));
        driver.settle(300);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Reopening the edit shows the new name and the unchanged "零基础".
        open(CreateEditGroupActivity.class, extras);
        waitFor("周末英语口语");
        waitFor("零基础");
    }

    @Test
    public void aFeeCategoryNeedingAuditAsksForTheTeachingArea() {
        openCreate(CreateEditGroupActivity.TYPE_FEE);
        waitFor("创建收费群");
        driver.click("rl_category");
        waitFor("会计");
        driver.click("会计").settle(500);
        // Choosing "会计" asks for the 职业-会计 qualification; after "取消" the category is not shown as
        // chosen.
        assertTrue(driver.describe(), driver.visibleTexts().contains("你还没有「职业-会计」教学领域的资质，请先申请开通"));
        driver.click("取消");
        assertTrue("the category isn't taken", !driver.visibleTexts().contains("职业-会计"));
    }
}
