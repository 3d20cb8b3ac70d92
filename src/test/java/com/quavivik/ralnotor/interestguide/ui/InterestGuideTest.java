/*
 * Drives the role selection screen through AppDriver against a stub server seeded from
 * settings_seed.json, signing in a given user each time it opens. openRoles reports which role
 * tiles are checked. The first test then picks one more role and checks the tags saved both on the
 * stub server and in the local category store. The second checks that a user with no tags starts
 * with nothing selected and the next step disabled.
 */
package com.quavivik.ralnotor.interestguide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import o.AccountSdk;
import o.CategoryRepository;
import o.ContextHolder;
import stub.server.StubServer;

/** The interest guide: the roles with the user's own preselected, then the tags, saved per user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterestGuideTest {
    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        // Logging out first drops any user left signed in by an earlier test, so the sign-in in
        // openRoles starts from a known state.
        AccountSdk.getInstance().logout(app, null);
        // Each test builds a new driver whose stub server starts from the seed file.
        driver = new AppDriver(StubServer.fromResource("/settings_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Signs userId in, opens the role screen and waits 1.5 s for it to load, then returns one
     * entry per child of the container, in child order, true where that tile is checked. Every
     * child is cast to RoleSelectView, so any other kind of child fails with ClassCastException.
     */
    private boolean[] openRoles(long userId) {
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(userId, "u", null, null), "token-" + userId);
        driver.open(RoleNewSelectActivity.class.getName(), null).settle(1500);
        ViewGroup tiles = driver.current().findViewById(R.id.container);
        boolean[] checked = new boolean[tiles.getChildCount()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = ((RoleSelectView) tiles.getChildAt(i)).isChecked();
        }
        return checked;
    }

    @Test
    public void preselectsTheUsersRolesAndSavesAChoice() {
        // The user's tags are under exam (13, the first tile) and language (1, the second).
        boolean[] checked = openRoles(1001);
        // Eight tiles with only the first two checked, matching the two roles noted above; the
        // button text carries the same count of 2.
        assertEquals("[true, true, false, false, false, false, false, false]", java.util.Arrays.toString(checked));
        assertTrue(driver.visibleTexts().contains("已选2个身份，下一步"));

        // The clicks run in order (select_number, the 英语 item, select_number again), followed by
        // 1.5 s for the save to land; user 1001 then has 3 tags both on the server and in the
        // local categories.
        driver.click("select_number").click("英语").click("select_number").settle(1500);
        JsonArray saved = driver.getServer().getState().getAsJsonObject("interestGuide").getAsJsonObject("userTags").getAsJsonArray("1001");
        assertEquals(3, saved.size());
        assertEquals(3, CategoryRepository.INSTANCE.loadCategories(app, 1001L).size());
    }

    @Test
    public void aUserWithoutTagsStartsWithNoRole() {
        boolean[] checked = openRoles(1002);
        for (boolean c : checked) {
            assertFalse(c);
        }
        // With no role checked the next-step button stays disabled.
        assertFalse(driver.current().findViewById(R.id.select_number).isEnabled());
    }
}
