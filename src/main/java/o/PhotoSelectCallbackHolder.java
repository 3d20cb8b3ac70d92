package o;

/**
 * Where the photo selector hands the picked photo: the callback set last before it opened.
 */
public final class PhotoSelectCallbackHolder {
    private static final PhotoSelectCallbackHolder INSTANCE = new PhotoSelectCallbackHolder();
    private PhotoSelectCallback callback;

    public static PhotoSelectCallbackHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(PhotoSelectCallback callback) {
        this.callback = callback;
    }

    /** The same as setCallback, under the name the qualification page uses. */
    public void upload(PhotoSelectCallback callback) {
        setCallback(callback);
    }

    public void deliver(String path) {
        PhotoSelectCallback c;
        synchronized (this) {
            c = callback;
        }
        if (c != null) {
            c.onSuccess(path);
        }
    }

    public void fail(String message) {
        PhotoSelectCallback c;
        synchronized (this) {
            c = callback;
        }
        if (c != null) {
            c.onFailure(message);
        }
    }
}
