// Stand-in for Braintree: BraintreeClient. Holds the authorization it was made with and answers with
// a configuration made locally; it never reaches a payment gateway.
package com.braintreepayments.api;

import android.content.Context;

import androidx.work.WorkManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class BraintreeClient {
    final Context context;
    private final Authorization authorization;
    /** integrationType */
    public final String b = "custom";
    /** sessionId */
    public final String c = UUID.randomUUID().toString().replace("-", "");
    /** analyticsClient */
    public final AnalyticsClient e;

    public BraintreeClient(Context context, String authorization) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.authorization = authorization == null || authorization.isEmpty() ? null : new Authorization(authorization);
        this.e = new AnalyticsClient(WorkManager.getInstance(this.context));
    }

    /** getConfiguration(callback) */
    public void c(ConfigurationCallback callback) {
        a(this, callback, authorization, authorization == null ? new BraintreeException("Authorization missing") : null);
    }

    /** The step of getConfiguration once the authorization is known. */
    public static void a(BraintreeClient client, ConfigurationCallback callback, Authorization authorization, BraintreeException error) {
        if (callback == null) {
            return;
        }
        if (authorization == null) {
            callback.onResult(null, error);
            return;
        }
        try {
            JSONObject json = new JSONObject()
                    .put("environment", "offline")
                    .put("sessionId", client.c);
            callback.onResult(new Configuration(json.toString()), null);
        } catch (JSONException e) {
            callback.onResult(null, e);
        }
    }

    /** Analytics events go through WorkManager. */
    public static final class AnalyticsClient {
        /** workManager */
        public final WorkManager c;
        /** lastKnownAnalyticsUrl */
        public String e;

        AnalyticsClient(WorkManager workManager) {
            c = workManager;
        }
    }
}
