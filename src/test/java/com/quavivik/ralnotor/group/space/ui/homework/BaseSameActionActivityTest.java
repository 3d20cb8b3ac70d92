package com.quavivik.ralnotor.group.space.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quavivik.ralnotor.personal.ui.PersonCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import o.AccountSdk;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseSameActionActivityTest extends HomeworkScreenTest {

    private BaseSameActionActivity page() {
        BaseSameActionActivity page = Robolectric.buildActivity(BaseSameActionActivity.class).setup().get();
        page.setGroupId("61");
        return page;
    }

    private void settleUntil(BaseSameActionActivity page, int calls) {
        for (int i = 0; i < 50 && driver.getServer().getCalls().stream().filter(c -> c.contains("user_link")).count() < calls; i++) {
            driver.settle(100);
        }
        // The answer reaches the page on the main looper some time after the request is seen.
        for (int i = 0; i < 10; i++) {
            driver.settle(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void opensOnesOwnProfileAtOnceAndAnotherUsersOnlyWhenTheGroupAllows() {
        BaseSameActionActivity page = page();
        page.openUserProfile(1001);
        Intent own = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonCardActivity.class.getName(), own.getComponent().getClassName());

        page.openUserProfile(1003);
        settleUntil(page, 1);
        assertEquals("该用户的个人主页暂不可查看", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.describe(), !(driver.current() instanceof PersonCardActivity));

        page.openUserProfile(1002);
        settleUntil(page, 2);
        assertTrue(driver.describe(), driver.current() instanceof PersonCardActivity);
    }

    @Test
    public void aSignedOutUserSignsInFirst() {
        AccountSdk.getInstance().logout(page(), null);
        BaseSameActionActivity page = page();
        AccountSdk.getInstance().setNextLogin(new AccountSdk.UserInfo(1001, "林晓", null, null), "t1001");
        page.openUserProfile(1002);
        assertTrue(AccountSdk.getInstance().isLoggedIn());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
