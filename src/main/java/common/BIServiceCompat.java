/*
 * Sends intents to the BI journal service as messages over a bound messenger. Intents sent before
 * the binding exists wait in a pending list; the first send binds, and on connection the list is
 * drained in order. A disconnection drops the messenger and unbinds, so the next send binds again.
 */
package common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.quavivik.journalbi.journal.BIJournalService;

import java.util.ArrayList;
import java.util.List;

import o.ContextHolder;
import o.Logger3;

/**
 * Reaches the BI journal service through a binding where it can't be started: intents go to the
 * service's messenger, and wait until the binding is made.
 */
public final class BIServiceCompat {
    private boolean compatMode;
    private boolean started;
    private Messenger messenger;
    private final List<Intent> pending = new ArrayList<>();

    public static BIServiceCompat getInstance() {
        return ContextHolder.scoped(BIServiceCompat.class, BIServiceCompat::new);
    }

    public synchronized boolean isCompatMode() {
        return compatMode;
    }

    public synchronized void setCompatMode(boolean compatMode) {
        this.compatMode = compatMode;
    }

    /** Binds the service once. */
    public synchronized void start() {
        if (started) {
            return;
        }
        // Set before binding, so repeated sends while the connection is pending bind only once.
        started = true;
        Context context = BIJournalContext.getInstance().getContext();
        context.bindService(new Intent(context, BIJournalService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The queue is copied and cleared under the lock but sent outside it, because
                // sendIntent takes the same lock.
                List<Intent> queued;
                synchronized (BIServiceCompat.this) {
                    messenger = new Messenger(service);
                    queued = new ArrayList<>(pending);
                    pending.clear();
                }
                for (Intent intent : queued) {
                    sendIntent(intent);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (BIServiceCompat.this) {
                    messenger = null;
                    context.unbindService(this);
                    // Cleared so that the next sendIntent queues its intent and binds anew.
                    started = false;
                }
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public void sendIntent(Intent intent) {
        Messenger target;
        synchronized (this) {
            target = messenger;
            if (target == null) {
                pending.add(intent);
            }
        }
        // The intent is already queued; start binds only if no binding is under way.
        if (target == null) {
            start();
            return;
        }
        try {
            // The intent rides as the message's obj with what 0; a failed send is only logged, not
            // requeued.
            target.send(Message.obtain(null, 0, intent));
        } catch (RemoteException e) {
            Logger3.e("BIServiceCompat", "send " + intent.getAction() + ": " + e);
        }
    }
}
