/*
 * request first filters the item's permissions down to those not yet held. If none remain, the
 * callback hears granted at once. Otherwise a RequestFragment without a view is added to the
 * activity; it asks the system for the missing permissions, removes itself when the answer comes,
 * and reports back through the manager. The manager keeps only the activity, so each with call
 * makes a fresh, short-lived helper.
 */
package o;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.quavivik.permissiondispatcher.PermissionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of a screen. Storage permissions give nothing from
 * Android 10 on (an app saves its images without them), so they count as granted there. A refusal
 * shows the item's message, with a way to the app's settings when the item asks for it.
 */
public final class PermissionManager {
    private static final String TAG = "permission_request";
    private final FragmentActivity activity;

    private PermissionManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity must be a FragmentActivity; any other type fails the cast with a
     * ClassCastException.
     */
    public static PermissionManager getInstance(android.app.Activity activity) {
        return with((FragmentActivity) activity);
    }

    public static PermissionManager with(FragmentActivity activity) {
        return new PermissionManager(activity);
    }

    public void requestPermission(PermissionItem item, PermissionCallback callback) {
        request(item, callback);
    }

    public void request(PermissionItem item, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : item.getPermissions()) {
            // Example: READ_EXTERNAL_STORAGE and CAMERA on Android 10, with the camera not held,
            // leaves only CAMERA in missing.
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.permissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.manager = this;
        fragment.item = item;
        fragment.callback = callback;
        fragment.missing = missing.toArray(new String[0]);
        // Committing now instead of queueing moves the fragment to onCreate, and so to the system
        // request, within this call; the state-loss variant lets the commit go ahead even after
        // the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    private boolean isGranted(String permission) {
        boolean storage = Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission);
        // Storage counts as held on API 29 and above whatever checkSelfPermission says; every
        // other permission goes by the system check.
        return (storage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void onDenied(PermissionItem item, PermissionCallback callback) {
        callback.permissionDenied();
        // The callback hears the refusal before any dialog appears, and there is no dialog at all
        // when the item has no message or the activity is finishing.
        if (item.getDeniedMessage() == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setMessage(item.getDeniedMessage())
                .setNegativeButton(item.getDeniedButton(), null);
        if (item.isNeedGotoSetting()) {
            dialog.setPositiveButton(item.getSettingText(), (d, which) -> activity.startActivity(
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()))));
        }
        dialog.show();
    }

    /** A fragment without a view that asks for the permissions and hears the answer. */
    public static class RequestFragment extends Fragment {
        PermissionManager manager;
        PermissionItem item;
        PermissionCallback callback;
        String[] missing;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment that the framework recreates comes back with these fields unset, so it
            // asks for nothing.
            if (manager == null) {
                return;
            }
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself first, whatever the answer, so no helper stays attached
            // to the activity.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (manager == null || callback == null) {
                return;
            }
            // An empty or mismatched result counts as a refusal; otherwise every result must be
            // granted, e.g. [granted, denied] gives false and goes to onDenied.
            boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.permissionGranted();
            } else {
                manager.onDenied(item, callback);
            }
        }
    }
}
