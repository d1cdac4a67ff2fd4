// Stand-in for Firebase In-App Messaging display: the display keeping the active message; showing it is a local log line.
package com.google.firebase.inappmessaging.display;

import android.app.Activity;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.display.internal.Logging;
import com.google.firebase.inappmessaging.model.InAppMessage;

/**
 * Holds the active message and its callbacks; showing it only logs and draws nothing in the
 * activity.
 */
public class FirebaseInAppMessagingDisplay {
    /** inAppMessage (the active one) */
    public InAppMessage y;
    /** callbacks */
    public FirebaseInAppMessagingDisplayCallbacks z;

    /** showActiveFiam(activity) */
    public void c(Activity activity) {
        Logging.a("Displaying in-app message " + y + " on " + activity.getClass().getSimpleName());
    }
}
