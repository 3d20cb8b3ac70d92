/*
 * Checks the group intro editor opened from the public group creation screen. It refuses to return
 * an intro holding more than twenty images, and once it accepts the intro it hands the text back
 * to the creation screen.
 */
package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.quavivik.ralnotor.richtext.business.base.vo.MediaInfoVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupIntroRichEditActivityTest extends GroupScreenTest {

    @Test
    public void takesAtMostTwentyImagesAndHandsTheIntroBack() {
        Bundle extras = new Bundle();
        extras.putInt("extra_group_type", CreateEditGroupActivity.TYPE_PUBLIC);
        open(CreateEditGroupActivity.class, extras);
        driver.click("rl_group_summary").settle(300);
        GroupIntroRichEditActivity editor = (GroupIntroRichEditActivity) driver.current();
        // Clears the editor so that only the images inserted below count.
        editor.editor.getVisualEditor().setText("");
        // Inserts twenty-one images, one over the limit, each with a simulated upload.
        for (int i = 0; i < 21; i++) {
            editor.insertImageAndSimulateUpload(new MediaInfoVO("/sdcard/p" + i + ".png", 300, 200), false, false);
        }
        driver.click("topbar_right_action_view");
        assertEquals("最多只能添加20张图片", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the editor as the current screen.
        assertTrue(driver.current() == editor);

        editor.editor.getVisualEditor().setText("每周六晚上一起读书");
        driver.click("topbar_right_action_view").settle(300);
        assertTrue(driver.describe(), driver.visibleTexts().contains("每周六晚上一起读书"));
    }
}
