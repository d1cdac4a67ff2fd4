// Stand-in for Firebase In-App Messaging display: Logging (logd under its R8 name a).
package com.google.firebase.inappmessaging.display.internal;

import android.util.Log;

/**
 * Writes debug lines under one fixed tag.
 */
public final class Logging {
    private Logging() {
    }

    public static void a(String message) {
        Log.d("FIAM.Display", message);
    }
}
