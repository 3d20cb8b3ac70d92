/*
 * Holds the two schedulers that requests use: Schedulers.io() for work and Android's main thread
 * for delivery, which main and create also return.
 */
package o;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the app's requests run and deliver on.
 */
public final class RxSchedulers {
    private RxSchedulers() {
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler main() {
        return mainThread();
    }

    public static Scheduler create() {
        return mainThread();
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}
