/*
 * Drives the qualification audit screen through the app driver against the stub server's state.
 * Each test builds the screen's extras from a seeded category entry, then either submits a new
 * qualification or resubmits a refused one. It then checks what the screen shows and what the
 * server stored.
 */
package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.Gson;
import com.quavivik.ralnotor.group.remote.vo.CategoryPermissionVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupAuditActivityTest extends GroupScreenTest {

    /**
     * Reads the seeded extras entry under the given key and turns its value field into a
     * CategoryPermissionVO for the category info extra. categoryId is added as a separate extra.
     */
    private void openAudit(String permission, int categoryId) {
        Bundle extras = new Bundle();
        extras.putSerializable("extra_category_info", new Gson().fromJson(
                driver.getServer().getState().getAsJsonObject("extras").getAsJsonObject(permission).get("value"), CategoryPermissionVO.class));
        extras.putInt("bi_category_id", categoryId);
        open(GroupAuditActivity.class, extras);
    }

    @Test
    public void submitsTheQualificationForReview() {
        openAudit("feeCategory", 221);
        waitFor("提交审核");
        driver.click("提交审核");
        // Submitting before a certificate number is typed yields this toast first.
        assertEquals("请输入证书编号", ShadowToast.getTextOfLatestToast());
        driver.type("cc_group_item_content", "KJ-2024-001");
        driver.click("上传图片").click("从相册选择").click("image_photo");
        // The second submit needs the picked image to have reached the server, so the test waits
        // for exactly one upload.
        waitForUploads(1);
        driver.click("提交审核");
        waitFor("资质审核中，预计3个工作日内完成");
        assertEquals(1, driver.getServer().getState().getAsJsonObject("group").getAsJsonObject("qualifications")
                .getAsJsonObject("221").get("auditStatus").getAsInt());
    }

    @Test
    public void aRefusedQualificationShowsWhyAndCanBeSentAgain() {
        openAudit("refusedCategory", 222);
        waitFor("证书照片不清晰");
        driver.click("重新提交");
        waitFor("提交审核");
        assertTrue(driver.visibleTexts().contains("T-1"));
    }
}
