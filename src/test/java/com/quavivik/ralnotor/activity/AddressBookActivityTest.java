/*
 * Opens the address book screens through AppDriver against a server seeded from person_seed.json,
 * signed in as user 1001. Several tests change the server's JSON state after a list has loaded, so
 * the app sees the change only on its next request; the core helper reaches a group's entry in
 * that state. Search results, the new-count badge, toasts and the next activity show what the app
 * made of each answer.
 */
package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.addressbook.ui.StudyNoActivity;
import com.quavivik.ralnotor.module.message.ui.StudyActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import o.AccountSdk;
import o.AppInitializer;
import o.ContextHolder;
import o.ProxyFactory;
import stub.server.StubServer;

/** The address book, its study accounts and its search against person_seed.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressBookActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // ContextHolder is set before the logout, which clears any user an earlier test left in
        // the AccountSdk singleton. The sign-in comes last, after initContext.
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        AccountSdk.getInstance().logout(app, null);
        driver = new AppDriver(StubServer.fromResource("/person_seed.json"));
        AppInitializer.getInstance().initContext();
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "lin_xiao", null, null), "token-1001");
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Returns the live JSON for one group id under core.groups, so editing it changes the server's
     * next answer about that group.
     */
    private JsonObject core(String group) {
        return driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject(group);
    }

    /**
     * The new-count text view of the current activity.
     */
    private TextView badge() {
        return (TextView) driver.current().findViewById(R.id.text_frag_address_new_count);
    }

    @Test
    public void studyAccountsInPinyinOrderOpenTheirChat() {
        // The study accounts are expected in the pinyin order of their names; tapping the first
        // one opens its chat with its latest message.
        driver.open(StudyNoActivity.class.getName(), null).settle(1500);
        ListView list = (ListView) driver.current().findViewById(R.id.listview_study_address_book);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((com.quavivik.ralnotor.model.business.StudyVo) list.getItemAtPosition(i)).getStudyName());
        }
        assertEquals(List.of("班级通知", "课程提醒", "周报小助手"), names);
        list.performItemClick(null, 0, 0);
        driver.settle(1500);
        assertTrue(driver.current() instanceof StudyActivity);
        assertTrue(driver.visibleTexts().containsAll(List.of("班级通知", "明晚七点英语角开课")));
    }

    @Test
    public void badgeShowsCountsAbove99AsMoreAndHidesWhenSignedOut() {
        driver.open(AddressBookActivity.class.getName(), null).settle(1500);
        // The seeded unread counts show as 99+. After the second study's unread is set to 97 and
        // the contact observers are told, the badge reads 99, which is not above 99.
        assertEquals("99+", badge().getText().toString());
        JsonArray studies = driver.getServer().getState().getAsJsonObject("addressbook").getAsJsonArray("studies");
        studies.get(1).getAsJsonObject().addProperty("unread", 97);
        ProxyFactory.getInstance().getUiNotifyProxy().getContactNotify().notifyObservers(null);
        driver.settle(1500);
        assertEquals("99", badge().getText().toString());
        // After sign-out, a further notification hides the badge completely.
        AccountSdk.getInstance().logout(AppDriver.app(), null);
        ProxyFactory.getInstance().getUiNotifyProxy().getContactNotify().notifyObservers(null);
        driver.settle(1500);
        assertEquals(View.GONE, badge().getVisibility());
    }

    /**
     * Types into the search field, waits for the answer and returns the result list of the current
     * page.
     */
    private ListView search(String text) {
        driver.type("et_address_search", text).settle(1500);
        return (ListView) driver.current().findViewById(R.id.local_search_listView);
    }

    private List<String> results(ListView list) {
        List<String> names = new ArrayList<>();
        // Item positions include header views, so the loop starts after them to collect only the
        // groups found.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            names.add(((com.quavivik.ralnotor.model.business.BuddyVo) list.getItemAtPosition(i)).getNickName());
        }
        return names;
    }

    @Test
    public void searchFindsGroupsByIdNameAndPinyinAndFollowsTheJoinCodes() {
        driver.open(AddressBookActivity.class.getName(), null).settle(1500);
        // The same group is found by its id (42) and by pinyin (kouyu), and a name fragment finds
        // another group.
        assertEquals(List.of("英语口语角"), results(search("42")));
        assertEquals(List.of("日语入门班"), results(search("日语")));
        assertEquals(List.of("英语口语角"), results(search("kouyu")));

        // 43 is dissolved after the list was loaded: the core answers 2.
        ListView list = search("43");
        // The group's info is removed after the results loaded, so only the request made by the
        // tap sees the group as gone.
        core("43").remove("info");
        list.performItemClick(null, 1, 0);
        driver.settle(1500);
        assertEquals("该群不存在或已解散", ShadowToast.getTextOfLatestToast());

        // 44 is paid and the user left it: 18 goes to its sales page.
        list = search("44");
        // An empty member list means the user is no longer a member of the paid group.
        core("44").add("members", new JsonArray());
        list.performItemClick(null, 1, 0);
        driver.settle(1500);
        assertEquals("GroupIntroWebActivity", driver.current().getClass().getSimpleName());
        // Going back returns to the search page for the next step.
        driver.back();

        // A member's group opens.
        list = search("42");
        list.performItemClick(null, 1, 0);
        driver.settle(1500);
        assertEquals("GroupComponentActivity", driver.current().getClass().getSimpleName());
    }

    @Test
    public void aDissolvedGroupsAnswerAfterTheSearchIsCancelledStillShowsItsMessage() {
        driver.open(AddressBookActivity.class.getName(), null).settle(1500);
        // Group 43 is made dissolved here just as in the previous test, but the search is
        // cancelled before the answer arrives.
        ListView list = search("43");
        core("43").remove("info");
        list.performItemClick(null, 1, 0);
        // The user cancels the search before the core answers: the page leaves at once.
        driver.find("tv_search_cancel").performClick();
        ((android.support.v4.app.FragmentActivity) driver.current()).getSupportFragmentManager().executePendingTransactions();
        driver.settle(1500);
        assertEquals("该群不存在或已解散", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof AddressBookActivity);
    }

    @Test
    public void aSearchAfterACancelFindsItsGroups() {
        driver.open(AddressBookActivity.class.getName(), null).settle(1500);
        // A finger's taps: in touch mode a field whose focus is cleared doesn't take it back.
        driver.current().getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        assertEquals(List.of("英语口语角"), results(search("42")));
        // After a cancel in touch mode, a new search still gets its results.
        driver.click("tv_search_cancel").settle(500);
        assertEquals(List.of("日语入门班"), results(search("日语")));
    }
}
