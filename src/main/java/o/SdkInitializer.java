package o;

import android.content.Context;

import com.quavivik.journalbi.journal.BIJournalService;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.umeng.commonsdk.UMConfigure;

/**
 * Sets up the outside SDKs once consent is given, in the main process.
 */
public final class SdkInitializer {
    private boolean initialized;

    public static SdkInitializer getInstance() {
        return ContextHolder.scoped(SdkInitializer.class, SdkInitializer::new);
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        UMConfigure.setLogEnabled(false);
        Logger3.d("SdkInitializer", "sdk init, channel " + AppInitializer.getInstance().getChannel());
        // The BI journal records for the signed-in user, and for each user who signs in later.
        final Context app = context.getApplicationContext();
        BIJournalService.init(app);
        bindUser(app);
        AccountListenerHub.getInstance().addNotifyListener(new NotifyListener(ListenerPriority.LOWEST) {
            @Override
            public void onLogin() {
                bindUser(app);
            }
        });
    }

    private static void bindUser(Context context) {
        if (AccountSdk.getInstance().isLoggedIn()) {
            BIJournalService.bindUserId(context, String.valueOf(AccountSdk.getInstance().getUserId()));
        }
    }
}
