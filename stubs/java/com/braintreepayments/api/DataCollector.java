// Stand-in for Braintree: DataCollector. Answers with device data made locally (a fresh correlation
// id), on the main thread; nothing is charged or sent.
package com.braintreepayments.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class DataCollector {
    private final BraintreeClient client;

    public DataCollector(BraintreeClient client) {
        this.client = client;
    }

    /** collectDeviceData(context, callback) */
    public void a(Context context, DataCollectorCallback callback) {
        client.c(new ConfigurationCallback() {
            @Override
            public void onResult(Configuration configuration, Exception error) {
                String deviceData = null;
                if (configuration != null) {
                    try {
                        deviceData = new JSONObject()
                                .put("correlation_id", UUID.randomUUID().toString().replace("-", ""))
                                .toString();
                    } catch (JSONException e) {
                        error = e;
                    }
                }
                final String data = deviceData;
                final Exception failure = error;
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(data, failure));
            }
        });
    }
}
