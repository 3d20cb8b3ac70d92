/*
 * Checks the server for a newer app version and, when one applies, opens UpgradeActivity with the
 * answer and the app alias. check builds the request parameters on the calling thread. It sends
 * the request and parses the JSON in an AsyncTask's background step, then decides on the main
 * thread in onPostExecute. A forced upgrade is always shown; an optional one is skipped when its
 * ver equals the version CheckVersionPreference holds as ignored.
 */
package com.quavivik.framework.automaticupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.quavivik.framework.automaticupdate.model.CheckUpdateParam;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.utils.CheckVersionPreference;

import common.AppContextHolder;
import common.AppInfoUtils;
import common.JsonHelper;
import common.ParamEncoder;
import common.RequestSender;

/**
 * Asks the app's server for a newer version and opens the upgrade screen when there is one:
 * always for a forced upgrade, otherwise unless the user skipped that version.
 */
public final class UpgradeChecker {
    private UpgradeChecker() {
    }

    public static void check(final Activity activity, final String appAlias) {
        // Version code and sdk version pass through ParamEncoder; alias, channel and user agent
        // are used as they are.
        final CheckUpdateParam param = new CheckUpdateParam.CheckUpdateParamBuilder()
                .withAppAlias(appAlias)
                .withVersionCode(ParamEncoder.encode(AppInfoUtils.getVersionCode(activity)))
                .withChannel(AppInfoUtils.getChannel())
                .withSdkVersion(ParamEncoder.encode(AppInfoUtils.getSdkVersion()))
                .withUserAgent(AppContextHolder.getInstance().getUserAgent())
                .build();
        new AsyncTask<Void, Void, VersionInfo>() {
            @Override
            protected VersionInfo doInBackground(Void... voids) {
                String answer = RequestSender.send(activity.getApplicationContext(), param.toString());
                try {
                    // A parse failure is caught and returned as null, which onPostExecute treats
                    // the same as having no answer.
                    return answer == null ? null : JsonHelper.fromJson(answer, VersionInfo.class);
                } catch (RuntimeException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(VersionInfo info) {
                // The request can outlive the activity, so nothing is started from one that is
                // already finishing.
                if (info == null || info.data == null || activity.isFinishing()) {
                    return;
                }
                String ignored = new CheckVersionPreference(activity).getIgnoredVersion();
                // Example: with "2.1" stored as ignored, an answer with ver "2.1" and
                // isForceUpgrade false returns here, while the same answer with isForceUpgrade
                // true still opens the screen; a null ver is never treated as ignored.
                if (!info.data.isForceUpgrade && info.data.ver != null && info.data.ver.equals(ignored)) {
                    return;
                }
                Intent intent = new Intent(activity, UpgradeActivity.class);
                // VersionInfo is Serializable, which lets the whole answer travel to the screen as
                // an extra.
                intent.putExtra(UpgradeActivity.VERSION_KEY, info);
                intent.putExtra(UpgradeActivity.APP_ALIAS_KEY, appAlias);
                activity.startActivity(intent);
            }
        }.execute();
    }
}
