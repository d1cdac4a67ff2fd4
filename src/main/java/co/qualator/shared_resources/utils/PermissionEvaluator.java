/*
 * Static helpers for runtime permissions. One judges the grant results of a request, and the other
 * lists which of several permissions still need asking.
 */
package co.qualator.shared_resources.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Checks of runtime permissions.
 */
public final class PermissionEvaluator {

    private PermissionEvaluator() {
    }

    /**
     * True when a permission request answered with at least one result and all of them granted.
     */
    public static boolean allGranted(int[] grantResults) {
        // Android hands back an empty array when the request was interrupted, so an empty array
        // counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The permissions, in the given order, that the app does not hold yet.
     */
    public static String[] filterDeniedPermissions(Activity activity, String... permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // checkSelfPermission on Activity needs API 23 or later.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // The array is empty when every permission is held, and the order of the arguments is
        // kept.
        return denied.toArray(new String[0]);
    }
}
