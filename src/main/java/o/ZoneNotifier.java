/*
 * Holds one shared set of listener lists and fans each group-space change out to them. Every
 * notify method first runs the general path, which tells all registered observers and then either
 * the delete listeners (type 15) or the refresh listeners (any other type). The comment,
 * reply-delete and pin notices then also tell their own list. The many add and register methods
 * are aliases onto the same observer list, so any matching remove method undoes any of them.
 */
package o;

import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the group space's screens of a change: a refresh (a notice published, type 13) to the
 * refresh listeners, a notice deleted (type 15) to the delete listeners, and every change (a post
 * or assignment published, makeType 1000, or edited, 1001) to the registered observers. The homework
 * detail's listeners hear their own kind: a pin (makeType 1000) or its end (1001), a comment edited
 * or deleted, a reply deleted, and the article's changes (an edit, makeType 1001).
 */
public final class ZoneNotifier {
    /**
     * Single process-wide instance; screens must reach it through getInstance so that registration
     * and notification share the same lists.
     */
    private static final ZoneNotifier INSTANCE = new ZoneNotifier();
    /**
     * Copy-on-write lists let a listener add or remove itself inside onNotify: each loop walks a
     * snapshot, so the change takes effect from the next notice. Adding the same listener twice
     * makes it hear each notice twice, and one remove drops only one copy.
     */
    private final List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> refreshListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> deleteListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> observers = new CopyOnWriteArrayList<>();

    /**
     * The pin, comment-edit, comment-delete and reply-delete lists are told only after the general
     * fan-out, by their matching notify method; a listener also registered as an observer hears
     * such a notice twice.
     */
    private final List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> topListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> commentEditListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> commentDeleteListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> replyDeleteListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> replyAddListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> likeListeners = new CopyOnWriteArrayList<>();

    public static ZoneNotifier getInstance() {
        return INSTANCE;
    }

    public void addRefreshListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        refreshListeners.remove(listener);
    }

    public void addDeleteListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        deleteListeners.add(listener);
    }

    public void removeDeleteListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        deleteListeners.remove(listener);
    }

    /**
     * The observer list hears every notice, whatever its type; addObserver, registerObserver,
     * addListener and addArticleEditListener all land here too.
     */
    public void register(ZoneNotifyCallback.Listener<ZoneNotifyVO> observer) {
        observers.add(observer);
    }

    public void unregister(ZoneNotifyCallback.Listener<ZoneNotifyVO> observer) {
        observers.remove(observer);
    }

    public void addObserver(ZoneNotifyCallback.Listener<ZoneNotifyVO> observer) {
        register(observer);
    }

    public void removeObserver(ZoneNotifyCallback.Listener<ZoneNotifyVO> observer) {
        unregister(observer);
    }

    public void registerObserver(ZoneNotifyCallback.Listener<ZoneNotifyVO> observer) {
        register(observer);
    }

    public void unregisterObserver(ZoneNotifyCallback.Listener<ZoneNotifyVO> observer) {
        unregister(observer);
    }

    public void addListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> observer) {
        register(observer);
    }

    public void removeListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> observer) {
        unregister(observer);
    }

    public void notifyChange(ZoneNotifyVO vo) {
        notifyListeners(vo);
    }

    /**
     * Order is fixed: observers first, then exactly one of the delete or refresh lists. Example:
     * type 13 reaches observers, then refresh listeners; type 15 reaches observers, then delete
     * listeners; type 14 likewise ends at the refresh listeners. A listener that throws stops the
     * rest of the fan-out, since nothing here catches it.
     */
    public void notifyListeners(ZoneNotifyVO vo) {
        for (ZoneNotifyCallback.Listener<ZoneNotifyVO> observer : observers) {
            observer.onNotify(vo);
        }
        // A null vo has already reached every observer before getType fails here with a
        // NullPointerException.
        for (ZoneNotifyCallback.Listener<ZoneNotifyVO> listener : vo.getType() == 15 ? deleteListeners : refreshListeners) {
            listener.onNotify(vo);
        }
    }

    public void notifyZone(ZoneNotifyVO vo) {
        notifyListeners(vo);
    }

    public void notifyZoneNotice(ZoneNotifyVO vo) {
        notifyListeners(vo);
    }

    /**
     * Comment-edit listeners run only after the observers and the refresh or delete list have all
     * been told.
     */
    public void notifyCommentEdited(ZoneNotifyVO vo) {
        notifyListeners(vo);
        tell(commentEditListeners, vo);
    }

    public void notifyCommentDeleted(ZoneNotifyVO vo) {
        notifyListeners(vo);
        tell(commentDeleteListeners, vo);
    }

    public void notifyReplyDeleted(ZoneNotifyVO vo) {
        notifyListeners(vo);
        tell(replyDeleteListeners, vo);
    }

    /**
     * A pin change: general fan-out first, then the pin listeners.
     */
    public void notifyTopChanged(ZoneNotifyVO vo) {
        notifyListeners(vo);
        tell(topListeners, vo);
    }
    public void addTopListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        topListeners.add(listener);
    }

    public void removeTopListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        topListeners.remove(listener);
    }

    public void addCommentEditListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        commentEditListeners.add(listener);
    }

    public void removeCommentEditListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        commentEditListeners.remove(listener);
    }

    public void addCommentDeleteListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        commentDeleteListeners.add(listener);
    }

    public void removeCommentDeleteListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        commentDeleteListeners.remove(listener);
    }

    public void addReplyDeleteListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        replyDeleteListeners.add(listener);
    }

    public void removeReplyDeleteListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        replyDeleteListeners.remove(listener);
    }

    public void addReplyAddListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        replyAddListeners.add(listener);
    }

    public void removeReplyAddListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        replyAddListeners.remove(listener);
    }

    public void addLikeListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        likeListeners.add(listener);
    }

    public void removeLikeListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        likeListeners.remove(listener);
    }

    /** The article's changes reach its listeners as they reach the observers. */
    public void addArticleEditListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        // Shares the observer list, so article-edit listeners hear every notice, not only edits,
        // and removeObserver or unregister also drops them.
        register(listener);
    }

    public void removeArticleEditListener(ZoneNotifyCallback.Listener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    /**
     * Goes only through the general fan-out; no dedicated list is told.
     */
    public void notifyCommentAdded(ZoneNotifyVO vo) {
        notifyListeners(vo);
    }

    public void notifyArticleDeleted(ZoneNotifyVO vo) {
        notifyListeners(vo);
    }

    /**
     * Walks the list's snapshot in registration order; an empty list does nothing.
     */
    private static void tell(List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> listeners, ZoneNotifyVO vo) {
        for (ZoneNotifyCallback.Listener<ZoneNotifyVO> listener : listeners) {
            listener.onNotify(vo);
        }
    }
}
