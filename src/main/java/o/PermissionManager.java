package o;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.quavivik.permissiondispatcher.PermissionItem;

/**
 * Asks for an item's runtime permissions for an activity: granted ones answer at once; else the
 * system asks the user, and when denied the item's message may offer the app's settings.
 */
public final class PermissionManager {
    private static final int REQUEST_CODE = 1;
    private final FragmentActivity activity;

    private PermissionManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(FragmentActivity activity) {
        return new PermissionManager(activity);
    }

    public void request(PermissionItem item, PermissionCallback callback) {
        if (granted(item.getPermissions())) {
            callback.permissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.item = item;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNowAllowingStateLoss();
        fragment.requestPermissions(item.getPermissions(), REQUEST_CODE);
    }

    private boolean granted(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Hears the system's answer for the activity. */
    public static class RequestFragment extends Fragment {
        PermissionItem item;
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            FragmentActivity activity = getActivity();
            activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                allGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted) {
                callback.permissionGranted();
            } else if (item.isNeedGotoSetting()) {
                CommonDialogFactory.showConfirmDialog(activity, item.getDeniedMessage(), item.getSettingText(), item.getDeniedButton(),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null)));
                                callback.permissionDenied();
                            }

                            @Override
                            public void onCancel() {
                                callback.permissionDenied();
                            }
                        });
            } else {
                callback.permissionDenied();
            }
        }
    }
}
