/*
 * Tests the poster group chooser through an AppDriver backed by a StubServer loaded from the seed,
 * with user 1001 signed in before each test and the driver shut down after it. The groups() helper
 * reads the server's state, so a test can add groups or edit them before the chooser opens and can
 * read the same array afterwards to see what the app's requests changed. The tests follow the
 * guide into the chooser, share and delete on group 42, page through the list in steps of twenty,
 * and check that delete asks for confirmation only for an item that has both a poster and a group
 * id.
 */
package com.quavivik.ralnotor.module.poster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import o.AccountSdk;
import o.ContextHolder;
import stub.server.StubServer;

/** The poster guide and group choice against weike_seed.json (groups 42 with a poster, 43 without). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterGroupChooseActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // The context is registered and the account signed in before the driver is built, so the
        // first screen the driver opens already sees user 1001.
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "lin_xiao", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/weike_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        // setUp builds a new driver from the seed for every test, so shutting it down here ends
        // that test's server along with it.
        driver.shutdown();
    }

    private JsonArray groups() {
        // This is the poster section's groups array in the server state. Tests change it before
        // opening a screen and read it back after the app has sent its requests.
        return driver.getServer().getState().getAsJsonObject("poster").getAsJsonArray("groups");
    }

    private PosterGroupChooseActivity openChooser() {
        // Opens the chooser with no extras and waits for the first seed group's name. The cast
        // holds only once that list is the current screen.
        driver.open(PosterGroupChooseActivity.class.getName(), null).settleUntilShown("日语入门班");
        return (PosterGroupChooseActivity) driver.current();
    }

    @Test
    public void guideLeadsToTheGroupsWhereAPosterIsDeletedKeepingItsGroupAndAnotherShared() throws Exception {
        // Entering through the guide's make button must land on the chooser and set the
        // key_poster_guide preference.
        driver.open(PosterMakeGuideActivity.class.getName(), null).settle(500).click("btn_make").settleUntilShown("日语入门班");
        assertTrue(driver.current() instanceof PosterGroupChooseActivity);
        assertTrue(PreferenceHelper.getInstance(driver.current()).getBoolean("key_poster_guide", false));
        driver.click("tips_help");
        assertTrue(driver.visibleTexts().contains("日语入门班"));
        assertTrue(driver.visibleTexts().contains("制作海报"));

        // The first item is group 42, the seed group with a poster, so sharing it opens the share
        // page with group_id 42.
        driver.click("poster_item_share").settle(1500);
        assertTrue(driver.current() instanceof PosterShareActivity);
        assertEquals(42L, driver.current().getIntent().getLongExtra("group_id", 0));
        driver.back();

        // Deleting and confirming in the dialog removes posterInfo from group 42 on the server but
        // leaves both groups in place. With no poster left in either group, no item shows the edit
        // label.
        driver.click("poster_item_delete").click("删除").settle(1000);
        assertFalse(groups().get(0).getAsJsonObject().has("posterInfo"));
        assertEquals("the group stays", 2, groups().size());
        assertFalse(driver.visibleTexts().contains("编辑"));
    }

    @Test
    public void pagesByTwentyUntilTheServerHasNoNextPage() throws Exception {
        // 23 added groups plus the 2 seeded groups make 25. The first page holds entries 0 to 19
        // and the request at offset 20 returns the last 5, which end with 班级22. A third scroll
        // must not ask for offset 40.
        for (int i = 0; i < 23; i++) {
            JsonObject group = new JsonObject();
            group.addProperty("groupId", 100 + i);
            group.addProperty("groupName", "班级" + i);
            groups().add(group);
        }
        openChooser();
        driver.scrollToEnd("recycler_view").settle(1000).scrollToEnd("recycler_view").settle(1000);
        assertTrue(driver.getServer().getCalls().contains("GET /poster/groups?pageSize=20&pageIndex=20"));
        assertTrue(driver.visibleTexts().contains("班级22"));
        driver.scrollToEnd("recycler_view").settle(1000);
        assertFalse("the last page asks no further", driver.getServer().getCalls().toString().contains("pageIndex=40"));
    }

    @Test
    public void deletingNeedsAPosterAndAGroupId() throws Exception {
        // Group 43 gets a copy of group 42's poster and loses its id, so item 1 has a poster but
        // no group id.
        groups().get(1).getAsJsonObject().add("posterInfo", groups().get(0).getAsJsonObject().get("posterInfo").deepCopy());
        groups().get(1).getAsJsonObject().remove("groupId");
        PosterGroupChooseActivity chooser = openChooser();
        chooser.onDeleteClick(1);
        assertNull("no group id, no question", ShadowDialog.getLatestDialog());
        groups().get(1).getAsJsonObject().addProperty("groupId", 43);
        groups().get(1).getAsJsonObject().remove("posterInfo");
        // Going back and opening the chooser again makes it list the state as just edited: group
        // 43 has its id back and no poster.
        driver.back();
        chooser = openChooser();
        chooser.onDeleteClick(1);
        assertNull("no poster, no question", ShadowDialog.getLatestDialog());
        // Item 0, group 42, has both a poster and an id, so only this delete shows the dialog.
        chooser.onDeleteClick(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
