package o;

import io.reactivex.functions.Consumer;

/**
 * Fetches the server's state when the app starts or returns to the foreground, and hands the
 * maintenance flag to its listeners.
 */
public final class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        RequestTransformer.wrap(ApiFactory.create(AppStatusService.class).getStatus())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<AppStatusService.AppStatus>() {
                    @Override
                    public void accept(AppStatusService.AppStatus status) {
                        ProxyFactory.getInstance().getNotifyProxy().notifyAppMaintaining(status.maintaining);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger3.e("SyncManager", "sync failed: " + throwable.getMessage());
                    }
                });
    }
}
