// Stand-in for Braintree: AnalyticsWriteToDbWorker, notes an analytics event locally (a log line).
package com.braintreepayments.api;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public final class AnalyticsWriteToDbWorker extends Worker {
    public AnalyticsWriteToDbWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public Result doWork() {
        Log.i("BraintreeAnalytics", "event " + getInputData().getString("eventName") + " at " + getInputData().getLong("timestamp", 0));
        return Result.success();
    }
}
