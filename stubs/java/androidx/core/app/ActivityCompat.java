// Stand-in for AndroidX ActivityCompat: permission requests handed on to the activity (e = requestPermissions).
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Passes straight on; AndroidX rejects null or empty permission names.
        activity.requestPermissions(permissions, requestCode);
    }

    /** requestPermissions */
    public static void e(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }
}
