// Stand-in for the Facebook SDK: AppEventsLogger, app events recorded locally (a log line each).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

public final class AppEventsLogger {
    public static final Companion Companion = new Companion();
    private static volatile String userId;

    /** loggerImpl */
    public final AppEventsLoggerImpl a;

    private AppEventsLogger(Context context) {
        a = new AppEventsLoggerImpl(context);
    }

    /** logEvent(eventName, params) */
    public void a(Bundle params, String eventName) {
        a.e(params, eventName);
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        // Only logged; the SDK keeps the id for push campaigns.
        Log.i(AppEventsLoggerImpl.c, "push registration id " + (registrationId != null ? "set" : "cleared"));
    }

    /** Advanced-matching data: only noted, never sent anywhere. */
    public static void setUserData(String email, String firstName, String lastName, String phone, String dateOfBirth,
            String gender, String city, String state, String zip, String country) {
        // Every argument is ignored; the SDK hashes and stores them for advanced matching.
        Log.i(AppEventsLoggerImpl.c, "user data set for user " + userId);
    }

    public static void setUserID(String id) {
        userId = id;
        Log.i(AppEventsLoggerImpl.c, "user id " + id);
    }

    public static final class Companion {
        private Companion() {
        }

        /** newLogger(context) */
        public AppEventsLogger b(Context context) {
            FacebookSdk.sdkInitialize(context);
            return new AppEventsLogger(context);
        }
    }
}
