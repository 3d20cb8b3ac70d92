package o;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's remarks (own names) for other users, as the server last told them.
 */
public final class RemarkProxy {
    private final Map<Integer, String> remarks = new HashMap<>();

    /** The remark for the user, or null. */
    public synchronized String getRemark(int userId) {
        return remarks.get(userId);
    }

    /** Keeps the remark and tells the remark's observers (RemarkNotifier) of the user. */
    public void setRemark(int userId, String remark) {
        synchronized (this) {
            remarks.put(userId, remark);
        }
        ProxyFactory.getInstance().getUiNotifyProxy().getRemarkNotify().notifyObservers(userId);
    }
}
