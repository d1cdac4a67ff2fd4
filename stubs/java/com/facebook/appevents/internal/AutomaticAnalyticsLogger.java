// Stand-in for the Facebook SDK: AutomaticAnalyticsLogger. Implicit purchase logging needs app
// settings fetched from Facebook, which never happens here, so it is off.
package com.facebook.appevents.internal;

public final class AutomaticAnalyticsLogger {
    private AutomaticAnalyticsLogger() {
    }

    /** isImplicitPurchaseLoggingEnabled() */
    public static boolean a() {
        return false;
    }
}
