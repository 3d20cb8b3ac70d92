/*
 * Opens the group web intro page with a URL, a group id and an extra map. It then checks the
 * address that is loaded and the link handed to the share manager.
 */
package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivik.ralnotor.business.group.object.SerializableMap;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import o.ShareManager;

@RunWith(RobolectricTestRunner.class)
public class GroupIntroWebActivityTest extends GroupScreenTest {

    @Test
    public void loadsTheGroupPageWithItsExtrasAndSharesIt() {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("url", "https://m.ralnotor.example/m/group/54");
        extras.putLong("group_id", 54);
        extras.putBoolean("hide_operation_btn", true);
        extras.putSerializable("extra_map", new SerializableMap<>(Collections.singletonMap("from_page", "notice")));
        open(GroupIntroWebActivity.class, extras);
        // The page's URL gets from=groupDetail appended, followed by the extra map's entry as one
        // more parameter, here from_page=notice.
        assertTrue(driver.describe(), driver.visibleTexts().contains("web:https://m.ralnotor.example/m/group/54?from=groupDetail&from_page=notice"));
        driver.click("iv_share");
        assertEquals("&from_page=notice", ShareManager.getInstance(AppDriver.app()).getShared().get(0).link);
    }
}
