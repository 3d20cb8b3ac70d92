/*
 * Sends page-turn commands straight to the player service through onStartCommand and reads the
 * shared page index from AppConfig2 after each one. A courseware with three pages is installed
 * before the service is set up, so the valid indexes are 0 to 2. Sign-in is switched through
 * AccountSdk between commands, so the steps must run in this order.
 */
package com.quavivik.ocs.playv5.media;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quavivik.ocs.player.entity.OCSCoursewareInfo;
import com.quavivik.ocs.player.entity.OCSPageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import o.AccountSdk;
import o.AppConfig2;

/**
 * The courseware service turns pages on only for a signed-in user and never past the last page;
 * turning back needs no sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OCSPlayerServiceTest {

    /**
     * Builds the command the service reads: TYPE selects the player action and VALUE names the
     * page command.
     */
    private static Intent page(String value) {
        return new Intent().putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER").putExtra("VALUE", value);
    }

    @Test
    public void pagesForwardOnlyWhenSignedInAndBeforeTheLastPage() {
        OCSCoursewareInfo courseware = new OCSCoursewareInfo();
        for (int i = 0; i < 3; i++) {
            courseware.pages.add(new OCSPageInfo());
        }
        AppConfig2.getInstance().setCoursewareInfo(courseware);
        OCSPlayerService service = Robolectric.setupService(OCSPlayerService.class);

        // Nobody is signed in yet, so the forward command leaves the index at 0 and raises the
        // sign-in toast.
        service.onStartCommand(page("PAGE_FORWARD"), 0, 1);
        assertEquals(0, AppConfig2.getInstance().getCurrentPageIndex());
        assertEquals("登录后才能继续翻页", ShadowToast.getTextOfLatestToast());

        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "token-1001");
        // Starting from index 0, two forward commands reach 2; the third finds the last page and
        // leaves the index there.
        service.onStartCommand(page("PAGE_FORWARD"), 0, 2);
        service.onStartCommand(page("PAGE_FORWARD"), 0, 3);
        service.onStartCommand(page("PAGE_FORWARD"), 0, 4);
        assertEquals("stays on the last page", 2, AppConfig2.getInstance().getCurrentPageIndex());

        // The user signs out before the backward command, which shows that going from 2 back to 1
        // needs no sign-in.
        AccountSdk.getInstance().logout(service, null);
        service.onStartCommand(page("PAGE_BACKWARD"), 0, 5);
        assertEquals(1, AppConfig2.getInstance().getCurrentPageIndex());
    }
}
