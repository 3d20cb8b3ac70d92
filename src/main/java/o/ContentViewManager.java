package o;

import android.view.View;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.module.tgroup.live.model.ContentEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.ContentHolder;

/**
 * The live room's contents (courseware and users' videos) in the order they came, and each
 * content's view by user and type. Every change is posted as a ContentEvent (code 1 added, 3
 * removed, 4 to lay the main window out again) on the app's event bus, where the room lays its
 * windows out.
 */
public class ContentViewManager {
    private final List<ContentHolder> contents = new ArrayList<>();
    private final Map<String, View> views = new HashMap<>();

    static String key(int userId, ContentInfo.Type type) {
        return type + ":" + userId;
    }

    public synchronized void addView(int userId, ContentInfo.Type type, View view) {
        views.put(key(userId, type), view);
    }

    public synchronized void removeView(int userId, ContentInfo.Type type) {
        views.remove(key(userId, type));
    }

    public synchronized boolean containsView(int userId, ContentInfo.Type type) {
        return views.containsKey(key(userId, type));
    }

    public synchronized View getView(int userId, ContentInfo.Type type) {
        return views.get(key(userId, type));
    }

    /** The content's view (null for none). */
    public View getContentView(int userId, ContentInfo.Type type) {
        return getView(userId, type);
    }

    public void addContent(ContentInfo info) {
        synchronized (contents) {
            for (ContentHolder h : contents) {
                if (info.equals(h.getContentInfo())) {
                    return;
                }
            }
            contents.add(new ContentHolder(info));
        }
        EventBus.getDefault().post(new ContentEvent(1, info));
    }

    public void removeContent(ContentInfo info) {
        boolean removed = false;
        synchronized (contents) {
            for (int i = contents.size() - 1; i >= 0; i--) {
                if (info.equals(contents.get(i).getContentInfo())) {
                    contents.remove(i);
                    removed = true;
                }
            }
        }
        if (removed) {
            EventBus.getDefault().post(new ContentEvent(3, info));
        }
    }

    /** The contents, first the one in the main window; callers lock the list while reading it. */
    public List<ContentHolder> getContents() {
        return contents;
    }

    /** The contents with the courseware first, then the teacher's and the students' videos. */
    public List<ContentHolder> getOrderedContents() {
        List<ContentHolder> ordered;
        synchronized (contents) {
            ordered = new ArrayList<>(contents);
        }
        java.util.Collections.sort(ordered, (a, b) -> a.getContentInfo().type.ordinal() - b.getContentInfo().type.ordinal());
        return ordered;
    }

    public ContentInfo getCurrentContent() {
        synchronized (contents) {
            return contents.isEmpty() ? null : contents.get(0).getContentInfo();
        }
    }

    /** Forgets the users' videos, keeping the courseware. */
    public void clearUsers() {
        synchronized (contents) {
            for (int i = contents.size() - 1; i >= 0; i--) {
                if (!contents.get(i).getContentInfo().isCourse()) {
                    contents.remove(i);
                }
            }
        }
        synchronized (this) {
            views.clear();
        }
        EventBus.getDefault().post(new ContentEvent(4, null));
    }

    public void reset() {
        synchronized (contents) {
            contents.clear();
        }
        synchronized (this) {
            views.clear();
        }
        EventBus.getDefault().post(new ContentEvent(4, null));
    }
}
