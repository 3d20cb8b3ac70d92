/*
 * Keeps the open widgets and their web pages in two insertion-ordered maps keyed by widget key, so
 * the rows follow the order in which widgets were first opened. openWidget records a widget,
 * builds its page once, registers the module that answers the page through this fragment's adapter
 * methods, and expands the layer; closeWidget removes both, redraws, destroys the page and tells
 * the listener. show rebuilds the list from the maps each time, so pages move between views rather
 * than being rebuilt. The adapter methods answer from the group cache for the arguments'
 * extra_group_id and send JSON back through the callback.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetGroupInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.ralnotor.module.tgroup.widget.OnWidgetCallback;
import com.quavivik.ralnotor.module.tgroup.widget.RalnoTorWidgetModule;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.widget.browser.WidgetView;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.JsonHelper;
import o.AccountSdk;
import o.GroupCacheManager;

/**
 * The live room's widget layer: the web widgets the teacher opens (a row each with its name over
 * its page, whose script gets the "ralnotor" module with the room's group and users), collapsed to
 * their names or expanded; closing one tells the room.
 */
public class WidgetFragment extends AbstractFragment implements RalnoTorWidgetModule.OnRalnoTorWidgetAdapter {

    /**
     * Called only from closeWidget, after the widget's page has left the list.
     */
    public interface Listener {
        void onWidgetClosed(WidgetCommonInfo info);
    }

    /**
     * Reopening a key replaces its info but keeps its place in the order.
     */
    private final Map<String, WidgetCommonInfo> widgets = new LinkedHashMap<>();
    /**
     * A widget opened while the fragment has no context is in widgets without a page, and it shows
     * only its name row.
     */
    private final Map<String, WidgetView> pages = new LinkedHashMap<>();
    private Listener listener;
    private LinearLayout list;
    /**
     * openWidget sets this flag and collapse clears it; it decides whether pages show under their
     * names.
     */
    private boolean expanded;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        show();
        return list;
    }

    /** The pages leave the list with its view, so a new view can take them in again. */
    @Override
    public void onDestroyView() {
        // Detaches the pages so the next view's show can add them, because a view that still has a
        // parent cannot be added to another.
        list.removeAllViews();
        // With list null, show does nothing until a new view is created.
        list = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pages are destroyed only here and in closeWidget, so they outlive the view.
        for (WidgetView page : pages.values()) {
            page.destroy();
        }
        pages.clear();
        super.onDestroy();
    }

    public void openWidget(WidgetFullObject widget) {
        WidgetCommonInfo info = widget.getWidgetCommonInfo();
        // A widget without common info is ignored.
        if (info != null) {
            widgets.put(info.getWidgetKey(), info);
            // A page is built once per key, so reopening an open widget keeps its loaded page.
            if (getContext() != null && !pages.containsKey(info.getWidgetKey())) {
                WidgetView page = new WidgetView(getContext());
                page.registerModule(new RalnoTorWidgetModule(page, this));
                if (info.getUrl() != null) {
                    page.loadUrl(info.getUrl());
                }
                pages.put(info.getWidgetKey(), page);
            }
            // Opening a widget always expands the layer, even when it was collapsed.
            expanded = true;
            show();
        }
    }

    /** The teacher closed the widget: the room hears it. */
    public void closeWidget(WidgetCommonInfo info) {
        // Only a widget that was open is closed and reported. An unknown key does nothing, so the
        // listener hears each close once.
        if (widgets.remove(info.getWidgetKey()) != null) {
            WidgetView page = pages.remove(info.getWidgetKey());
            // Redrawing first takes the page off the list before it is destroyed.
            show();
            if (page != null) {
                page.destroy();
            }
            if (listener != null) {
                listener.onWidgetClosed(info);
            }
        }
    }

    public void onBroadcastData(WidgetBroadcastData data) {
        // The data itself is not read; the rows are redrawn from the current widgets.
        show();
    }

    public void onUserLeave(WidgetUserLeaveVo data) {
        show();
    }

    public void collapse() {
        expanded = false;
        show();
    }

    public boolean isCollapsed() {
        return !expanded;
    }

    public boolean isExpanded() {
        // An expanded layer with no widgets counts as not expanded, while isCollapsed looks only
        // at the flag. So once every opened widget is closed, both return false.
        return expanded && !widgets.isEmpty();
    }

    /** The widgets keep their rows in either orientation. */
    public void onOrientationChanged(int orientation) {
        show();
    }

    private void show() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        for (WidgetCommonInfo info : widgets.values()) {
            TextView row = new TextView(list.getContext());
            row.setText(info.getName());
            // The layer lies over the live's (dark) video.
            row.setTextColor(Color.WHITE);
            list.addView(row);
            WidgetView page = pages.get(info.getWidgetKey());
            // When collapsed, only the names show, and the pages stay loaded in the map.
            if (page != null && expanded) {
                // The page gets a fixed height of 160 dp: at a density of 2.0 that is 320 pixels,
                // truncated to int.
                list.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (160 * getResources().getDisplayMetrics().density)));
            }
        }
        // With no widgets the layer is hidden and takes no space.
        list.setVisibility(widgets.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private long groupId() {
        // The group id is 0 when the fragment has no arguments.
        return getArguments() == null ? 0 : getArguments().getLong("extra_group_id");
    }

    @Override
    public WidgetGroupInfo getWidgetGroupInfo(WidgetView widgetView) {
        GroupInfo info = GroupCacheManager.instance.getGroupInfo(groupId());
        // An uncached group gives an empty name; the user id is the signed-in account's.
        return new WidgetGroupInfo(groupId(), info == null ? "" : info.getName(), AccountSdk.getInstance().getUserId());
    }

    @Override
    public void getTeacher(WidgetView widgetView, OnWidgetCallback<String> callback) {
        callback.onResult(JsonHelper.toJson(lecturer()));
    }

    /** The users on the mic: the lecturer, who speaks in the live. */
    @Override
    public void getUsersOnMic(WidgetView widgetView, OnWidgetCallback<String> callback) {
        List<UserInfo> users = new ArrayList<>();
        if (lecturer() != null) {
            users.add(lecturer());
        }
        callback.onResult(JsonHelper.toJson(users));
    }

    /** The user of {"userId": id} the room knows (the lecturer or the user), else null. */
    @Override
    public void getUser(WidgetView widgetView, String json, OnWidgetCallback<String> callback) {
        // A null parse gives a null user, and an id that is neither the lecturer's nor the user's
        // own also gives null.
        UserQuery query = JsonHelper.fromJson(json, UserQuery.class);
        callback.onResult(JsonHelper.toJson(query == null ? null : knownUser(query.userId)));
    }

    /** The users of {"userIds": [id]} the room knows. */
    @Override
    public void getUsers(WidgetView widgetView, String json, OnWidgetCallback<String> callback) {
        UserQuery query = JsonHelper.fromJson(json, UserQuery.class);
        List<UserInfo> users = new ArrayList<>();
        // A null query or a missing userIds array reads as no ids and gives an empty list. Unknown
        // ids are skipped: for ids [lecturer, 42] with 42 unknown, only the lecturer comes back.
        for (long id : query == null || query.userIds == null ? new long[0] : query.userIds) {
            UserInfo user = knownUser(id);
            if (user != null) {
                users.add(user);
            }
        }
        callback.onResult(JsonHelper.toJson(users));
    }

    private UserInfo lecturer() {
        // The lecturer comes from the cached activity of this fragment's group, and is null when
        // none is cached.
        ActivityInfo activity = GroupCacheManager.getActivityInfo(groupId());
        return activity == null ? null : activity.getLecturer();
    }

    private UserInfo knownUser(long userId) {
        UserInfo lecturer = lecturer();
        // The lecturer is checked first, so a user who is the lecturer gets the lecturer's entry.
        if (lecturer != null && lecturer.getUserId() == userId) {
            return lecturer;
        }
        com.ralnotor.module.group.GroupSelfInfo self = GroupCacheManager.instance.getSelfInfo(groupId());
        // Otherwise only the user's own entry from the group's self info can match.
        return self != null && self.getUser() != null && self.getUser().getUserId() == userId ? self.getUser() : null;
    }

    /** A widget script's question about users. */
    private static final class UserQuery {
        long userId;
        long[] userIds;
    }
}
