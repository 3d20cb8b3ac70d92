/*
 * Finds this process's name and compares it with the package name. On API 28 and later the name
 * comes from Application.getProcessName; on older versions it is found by matching this pid among
 * the running app processes.
 */
package o;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Which process this is: the main one carries the package's name.
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static String getCurrentProcessName(Context context) {
        // Application.getProcessName exists only from API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Reached when the ActivityManager is missing, returns no list, or lists no process with
        // this pid.
        return null;
    }

    /** The app's other processes reach its services through a binding (see BIServiceCompat). */
    public static boolean needsServiceCompat(Context context) {
        return !isMainProcess(context);
    }

    public static boolean isMainProcess(Context context) {
        String name = getCurrentProcessName(context);
        // A null name counts as main, so an unknown name never asks for the service binding. A
        // process named pkg:push, beside package pkg, is not main.
        return name == null || name.equals(context.getPackageName());
    }
}
