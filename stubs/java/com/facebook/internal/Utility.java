// Stand-in for the Facebook SDK: Utility, the app's name.
package com.facebook.internal;

import android.content.Context;

public final class Utility {
    private Utility() {
    }

    /** getAppName(context) */
    public static String j(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
