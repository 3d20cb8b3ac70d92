package o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quavivik.account.HJAccountSDK;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.dialog.DialogActivity;
import com.quavivik.ralnotor.module.main.ui.MainActivity;

/**
 * Opens the home screen (at a tab, or with a link for it to route), the maintenance notice and
 * the sign-in SDK's account pages.
 */
public final class ForegroundStarter {
    private ForegroundStarter() {
    }

    public static void start(Context context, int tab) {
        context.startActivity(MainActivity.createIntent(context, tab, null, null));
    }

    public static void start(Context context) {
        startMain(context);
    }

    public static void startMain(Context context) {
        startMainWithFlags(context, -1);
    }

    /** A negative value opens home in a new task on top of what was there. */
    public static void startMainWithFlags(Context context, int flags) {
        Intent intent = MainActivity.createIntent(context, -1, null, null);
        intent.addFlags(flags < 0 ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP : flags);
        context.startActivity(intent);
    }

    public static void goToPageWithUri(Context context, int tab, Bundle arguments, Uri uri, boolean newTask) {
        Intent intent = MainActivity.createIntent(context, tab, arguments, uri);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens home on its default tab. */
    public static void goToPage(Context context) {
        goToPageWithTab(context, -1);
    }

    /** Opens home on the tab, -1 for its default. */
    public static void goToPageWithTab(Context context, int tab) {
        goToPageWithUri(context, tab, null, null, !(context instanceof Activity));
    }

    /** The sign-in SDK's security settings page. */
    public static void startSecureSetting(Context context) {
        HJAccountSDK.startSecureSetting(context);
    }

    /** The sign-in SDK's page that closes the account. */
    public static void startCloseAccount(Context context) {
        HJAccountSDK.startCloseAccount(context);
    }

    public static void showMaintaining(Context context) {
        Intent intent = new Intent();
        intent.putExtra(DialogActivity.EXTRA_IS_CONFIRM, true);
        intent.putExtra(DialogActivity.EXTRA_MESSAGE, context.getString(R.string.app_maintaining));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DialogActivity.start(context, intent, new DialogActivity.ButtonListener() {
        });
    }
}
