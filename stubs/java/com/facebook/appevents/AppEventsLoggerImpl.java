// Stand-in for the Facebook SDK: AppEventsLoggerImpl, writes each event as a log line.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.internal.ActivityLifecycleTracker;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.UUID;

public final class AppEventsLoggerImpl {
    /** TAG */
    public static final String c = "AppEventsLoggerImpl";
    private final String packageName;

    AppEventsLoggerImpl(Context context) {
        packageName = context.getPackageName();
    }

    /** logEvent(eventName, params) */
    public void e(Bundle params, String eventName) {
        record(eventName, null, params, false, ActivityLifecycleTracker.b());
    }

    /** logEvent(eventName, valueToSum, params, isImplicitlyLogged, sessionId) */
    public void f(String eventName, double valueToSum, Bundle params, boolean isImplicitlyLogged, UUID sessionId) {
        record(eventName, valueToSum, params, isImplicitlyLogged, sessionId);
    }

    /** logPurchase(amount, currency, params, isImplicitlyLogged) */
    public void g(BigDecimal amount, Currency currency, Bundle params, boolean isImplicitlyLogged) {
        Bundle purchase = params != null ? new Bundle(params) : new Bundle();
        // A null currency or amount throws here; the SDK reports a developer error and drops the
        // event.
        purchase.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        record("fb_mobile_purchase", amount.doubleValue(), purchase, isImplicitlyLogged, ActivityLifecycleTracker.b());
    }

    private void record(String eventName, Double valueToSum, Bundle params, boolean isImplicitlyLogged, UUID sessionId) {
        // Events only go to logcat; the SDK queues them and sends them to Facebook.
        StringBuilder line = new StringBuilder(packageName).append(": event ").append(eventName);
        if (valueToSum != null) {
            line.append(" value ").append(valueToSum);
        }
        if (params != null) {
            line.append(" {");
            for (String key : params.keySet()) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
            line.append(" }");
        }
        Log.i(c, line.append(isImplicitlyLogged ? " (implicit)" : "").append(" session ").append(sessionId).toString());
    }
}
