/*
 * Exercises the recent guest groups list. It covers removing a single row, clearing them all, the
 * error page when the server is down, and how the list callback handles a null result.
 */
package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import o.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class GroupRecentListActivityTest extends GroupScreenTest {

    @Test
    public void listsRemovesOneThenAllThenShowsEmpty() {
        open(GroupRecentListActivity.class, null);
        waitFor("群号：52");
        assertTrue(driver.visibleTexts().contains("英语角"));
        // The delete icon found here belongs to a group other than 52, since 52 is the one that
        // remains afterwards.
        View delete = driver.find("image_group_delete");
        delete.performClick();
        // A second tap on the removed row finds its group gone: nothing more is removed.
        delete.performClick();
        waitUntil(() -> core().getAsJsonObject("recentGuestGroups").get("1001").toString().equals("[52]"));
        assertEquals("[52]", core().getAsJsonObject("recentGuestGroups").get("1001").toString());
        // Exactly one delete request reaches the server despite the two taps.
        assertEquals(1, driver.getServer().getCalls().stream().filter(c -> c.startsWith("POST /group/recent/delete")).count());
        // Clearing all goes through a confirmation dialog, after which the server drops user
        // 1001's entry entirely.
        driver.click("iv_delete").click("删除");
        waitFor("暂无内容");
        assertTrue(core().getAsJsonObject("recentGuestGroups").get("1001") == null);
    }

    @Test
    public void aFailedListShowsTheErrorAndANullOneIsEmpty() throws Exception {
        driver.getServer().shutdown();
        open(GroupRecentListActivity.class, null);
        waitFor("加载失败，点击重试");

        // The private nested callback is built by reflection around an emitter. A null success
        // must still emit an empty list.
        Class<?> type = Class.forName(GroupRecentListActivity.class.getName() + "$RecentGroupSource$RecentGroupCallback");
        java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor(ObservableEmitter.class);
        c.setAccessible(true);
        @SuppressWarnings("unchecked")
        Object groups = Observable.create(emitter -> ((ResultCallback<Object>) c.newInstance(emitter)).onSuccess(null)).blockingFirst();
        assertEquals(java.util.Collections.emptyList(), groups);
    }
}
