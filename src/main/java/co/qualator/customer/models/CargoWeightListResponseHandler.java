/*
 * Handles the reply to a cargo weight list request and chains a second request for the project
 * details. When the reply's status is true, it keeps the returned cargo_weight_list array and
 * POSTs job_id and customer_id to customer/project_details, handing the array to a
 * ProjectFetchResponseHandler that later joins the weights into the fetched Project. The
 * connection, listeners and retry flag given to the constructor are passed on to that second
 * request unchanged. When the status is false and an error listener exists, it shows an alert
 * whose dismissal calls that listener, and logs the raw reply.
 */
package co.qualator.customer.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;

import co.qualator.customer.R;
import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.utils.CrashReportHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CargoWeightListResponseHandler implements CommonHttpConnection.OnRequestResponseListener {
    public final Project.OnProjectFetchListener fetchListener;
    public final CommonHttpConnection.OnClientOrServerErrorListener errorListener;
    public final AppCompatActivity activity;
    public final CommonHttpConnection.OnExpiredClientListener expiredListener;
    public final CommonHttpConnection connection;
    public final boolean shouldRetry;
    public final long jobId, customerId;

    public CargoWeightListResponseHandler(long jobId, long customerId, @NonNull BaseActivity activity,
                                   @NonNull Project.OnProjectFetchListener fetchListener,
                                   @Nullable CommonHttpConnection.OnClientOrServerErrorListener errorListener,
                                   @NonNull DefaultExpiredClientListener expiredListener,
                                   @NonNull CommonHttpConnection connection,
                                   boolean shouldRetry) {
        this.jobId = jobId;
        this.customerId = customerId;
        this.connection = connection;
        this.activity = activity;
        this.fetchListener = fetchListener;
        this.errorListener = errorListener;
        this.expiredListener = expiredListener;
        this.shouldRetry = shouldRetry;
    }

    @Override
    public void onResponse(JSONObject response) throws JSONException {
        final AppCompatActivity activity = this.activity;
        final CommonHttpConnection.OnClientOrServerErrorListener errorListener = this.errorListener;
        // getBoolean throws JSONException out of onResponse if the reply has no status key, so
        // neither branch runs.
        if (response.getBoolean("status")) {
            // The array is only carried forward; its entries are matched to cargo items by
            // cargo_weight_id once the project details arrive.
            final JSONArray cargoWeightList = response.getJSONArray("cargo_weight_list");
            ArrayMap<String, Long> reqData = new ArrayMap<>();
            reqData.put("job_id", jobId);
            reqData.put("customer_id", customerId);
            connection.requestWithParams(activity,
                    "customer/project_details", "POST", reqData,
                    new ProjectFetchResponseHandler(fetchListener, cargoWeightList, errorListener,
                            activity),
                    expiredListener, errorListener, null, shouldRetry);
        } else if (errorListener != null) {
            final String responseStr = response.toString();
            final String alertMsg = "Unable to list cargo weight. Try again later.";
            new AlertDialog.Builder(activity)
                    .setMessage(alertMsg)
                    .setPositiveButton(R.string.label_ok, null)
                    .setOnDismissListener(new DismissErrorListener(errorListener, responseStr, 0))
                    .show();
            // The log is filed under Project with the full reply text, so the failing server
            // payload can be inspected.
            CrashReportHandler.Companion.logException(Project.class,
                    new IllegalStateException("Unable to list cargo weight\nresponse: "
                            + responseStr));
        }
    }
}
