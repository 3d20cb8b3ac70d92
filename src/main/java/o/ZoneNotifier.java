package o;

import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the group space's screens of a change: a refresh (a notice published, type 13) to the
 * refresh listeners, a notice deleted (type 15) to the delete listeners, and every change (a post
 * or assignment published, makeType 1000, or edited, 1001) to the registered observers.
 */
public final class ZoneNotifier {
    private static final ZoneNotifier INSTANCE = new ZoneNotifier();
    private final List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> refreshListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> deleteListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneNotifyCallback.Listener<ZoneNotifyVO>> observers = new CopyOnWriteArrayList<>();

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

    public void notifyListeners(ZoneNotifyVO vo) {
        for (ZoneNotifyCallback.Listener<ZoneNotifyVO> observer : observers) {
            observer.onNotify(vo);
        }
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

    public void notifyCommentEdited(ZoneNotifyVO vo) {
        notifyListeners(vo);
    }

    public void notifyCommentDeleted(ZoneNotifyVO vo) {
        notifyListeners(vo);
    }

    public void notifyReplyDeleted(ZoneNotifyVO vo) {
        notifyListeners(vo);
    }

    public void notifyTopChanged(ZoneNotifyVO vo) {
        notifyListeners(vo);
    }
}
