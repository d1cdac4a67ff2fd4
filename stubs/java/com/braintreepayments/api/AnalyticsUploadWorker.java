// Stand-in for Braintree: AnalyticsUploadWorker. There is no server to upload to; the batch is noted
// locally (a log line).
package com.braintreepayments.api;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public final class AnalyticsUploadWorker extends Worker {
    public AnalyticsUploadWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public Result doWork() {
        Log.i("BraintreeAnalytics", "upload of session " + getInputData().getString("sessionId") + " kept local");
        return Result.success();
    }
}
