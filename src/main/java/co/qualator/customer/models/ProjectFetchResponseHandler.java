/*
 * Serves two unrelated callbacks with three shared Object fields whose meaning depends on which
 * constructor built the instance. One instance gets Braintree device data, dismisses a progress
 * dialog and either forwards the data or shows an alert. The other turns a project_details reply
 * into a Project: it parses dates, locations, cargo items joined to a cargo weight list, driver
 * sub-projects and prices, then passes the Project to the fetch listener. Only the callback that
 * matches the constructor may be invoked, because each one casts the fields to the types its
 * constructor stored.
 */
package co.qualator.customer.models;

import android.app.ProgressDialog;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import co.qualator.customer.R;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.CargoItem;
import co.qualator.shared_resources.utils.CrashReportHandler;

import com.braintreepayments.api.DataCollectorCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProjectFetchResponseHandler implements DataCollectorCallback,
        CommonHttpConnection.OnRequestResponseListener {
    /**
     * listener is the fetch listener or the data collector caller, payload is the cargo weight
     * list or the progress dialog, and errorListener is the error listener or the device data
     * listener.
     */
    public final Object listener, payload, errorListener;
    public final AppCompatActivity activity;

    /**
     * Builds the project details variant; cargoWeightList supplies the weights that onResponse
     * matches to cargo items.
     */
    public ProjectFetchResponseHandler(@NonNull Project.OnProjectFetchListener listener,
                                @NonNull JSONArray cargoWeightList,
                                @Nullable CommonHttpConnection.OnClientOrServerErrorListener errorListener,
                                @NonNull AppCompatActivity activity) {
        this.listener = listener;
        payload = cargoWeightList;
        this.errorListener = errorListener;
        this.activity = activity;
    }

    /**
     * Builds the device data variant used by onResult.
     */
    public ProjectFetchResponseHandler(@NonNull BraintreeDataCollectorHandler caller,
                                @NonNull ProgressDialog pendingDialog,
                                @NonNull BaseActivity activity,
                                @NonNull BraintreeDataCollectorHandler.OnDeviceDataListener deviceDataListener) {
        listener = caller;
        payload = pendingDialog;
        this.activity = activity;
        errorListener = deviceDataListener;
    }

    @Override
    public void onResult(@Nullable String deviceData, @Nullable Exception error) {
        // These casts succeed only on an instance made by the second constructor; any other
        // instance throws ClassCastException.
        final BraintreeDataCollectorHandler caller = (BraintreeDataCollectorHandler) listener;
        final ProgressDialog pendingDialog = (ProgressDialog) payload;
        final BraintreeDataCollectorHandler.OnDeviceDataListener deviceDataListener =
                (BraintreeDataCollectorHandler.OnDeviceDataListener) errorListener;
        // Dismissing first closes the progress dialog on every outcome, before any validation.
        pendingDialog.dismiss();
        boolean invalidResponse = false;
        // Both checks run, so an error together with empty data is logged twice. Empty data with
        // no error is still invalid and shows the alert.
        if (error != null) {
            CrashReportHandler.Companion.logException(caller.getClass(), error);
            invalidResponse = true;
        }
        if (deviceData == null || deviceData.isEmpty()) {
            invalidResponse = true;
            final String format = "Invalid deviceData, deviceData => %s";
            Object[] formatArgs = new Object[] {deviceData};
            CrashReportHandler.Companion.logException(caller.getClass(),
                    new IllegalArgumentException(String.format(format, formatArgs)));
        }
        // The listener is called only with non-null, non-empty data; otherwise the user sees the
        // retry message and the listener is never called.
        if (!invalidResponse) {
            deviceDataListener.onDeviceDataCollected(deviceData);
        } else {
            final String errMessage = "Unable to collect device data. Try again later.";
            new MaterialAlertDialogBuilder(activity)
                    .setMessage(errMessage)
                    .setPositiveButton(R.string.label_ok, null)
                    .show();
        }
    }

    @Override
    public void onResponse(JSONObject response) throws JSONException {
        // The casts succeed only on an instance made by the first constructor.
        @SuppressWarnings("unchecked") Project.OnProjectFetchListener listener =
                (Project.OnProjectFetchListener) this.listener;
        JSONArray cargoWeightList = (JSONArray) payload;
        CommonHttpConnection.OnClientOrServerErrorListener errorListener =
                (CommonHttpConnection.OnClientOrServerErrorListener) this.errorListener;
        if (response.getBoolean("status")) {
            // Only the first entry of data is used; an empty array makes getJSONObject throw
            // JSONException before any listener runs.
            final JSONObject job = response.getJSONArray("data").getJSONObject(0);
            final Project project = new Project();
            // Despite its name, srvDateOnlyFrmt also parses a time part; appDateFrmt is the other
            // booking date layout accepted further down.
            final SimpleDateFormat srvDateOnlyFrmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.US),
                    appDateFrmt = new SimpleDateFormat("EEE MM/dd/yyyy h:mm a", Locale.US);
            // Uses the device's default locale, medium date and short time, for the booking date
            // and the window start.
            final DateFormat uiFullDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.SHORT);
            final JSONArray addressList = job.getJSONArray("project_address_list");
            final JSONObject upfrontDuration = job.optJSONObject("upfront_estimated_duration");
            final JSONObject reference = job.optJSONObject("reference");
            final JSONArray apiCargoItems = job.optJSONArray("job_cargo_items");
            // A missing timeWindows leaves deliveryWindow unset.
            final JSONObject timeWindows = job.optJSONObject("timeWindows");
            final int listLen = addressList.length();
            SparseArray<JSONObject> cargoWeightIndexById;
            project.status = job.getString("status");
            project.projectId = job.getLong("job_id");
            project.bookingDate = job.getString("booking_date");
            //parse delivery window:
            if (timeWindows != null) {
                // The Z pattern expects a numeric zone offset such as +0000 at the end of each
                // window timestamp.
                final SimpleDateFormat srvSchedFrmt =
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                final DateFormat uiFmtOnlyTime = DateFormat.getTimeInstance(DateFormat.SHORT);
                final JSONObject start = timeWindows.optJSONObject("start"),
                        finish = timeWindows.optJSONObject("finish");
                // Start bounds become null when start is absent or holds JSON null. finish max is
                // read with getString, so a finish object without max throws JSONException out of
                // onResponse.
                String startMin = (start != null && !start.isNull("min"))?
                        start.getString("min") : null,
                        startMax = (start != null && !start.isNull("max"))?
                        start.getString("max") : null,
                        finishMax = (finish != null)? finish.getString("max") : null;
                Date startData;
                if (startMin != null) {
                    try {
                        startData = srvSchedFrmt.parse(startMin);
                        if (startData != null) {
                            // the formatted start times are not kept
                            uiFullDateFormat.format(startData);
                            startData = (startMax != null)? srvSchedFrmt.parse(startMax) : null;
                            if (startData != null) {
                                uiFmtOnlyTime.format(startData);
                            }
                        }
                    } catch (ParseException e) {
                        CrashReportHandler.Companion.logException(Project.class, e);
                    }
                }
                // The window is written as medium date, " No later than ", then short time, all
                // taken from finish max alone.
                if (finishMax != null) {
                    try {
                        startData = srvSchedFrmt.parse(finishMax);
                        if (startData != null) {
                            final String uiDate = DateFormat.getDateInstance(DateFormat.MEDIUM)
                                    .format(startData),
                                    uiTime = uiFmtOnlyTime.format(startData);
                            project.deliveryWindow = uiDate + " No later than " + uiTime;
                        }
                    } catch (ParseException e) {
                        CrashReportHandler.Companion.logException(Project.class, e);
                    }
                }
            }
            project.locations = new ArrayList<>(listLen);
            for (int i = 0; i < listLen; i++) {
                JSONObject addrData = addressList.getJSONObject(i);
                // Each Location also receives the total address count.
                BaseProject.Location dest = new BaseProject.Location(addrData, listLen);
                project.locations.add(dest);
            }
            project.pricingModel = job.getString("pricing_model");
            // A missing isOvertimeAllowed counts as allowed, and missing prices become 0.
            project.isOvertimeAllowed = job.optBoolean("isOvertimeAllowed", true);
            project.upfrontPrice = (float) job.optDouble("upfront_price", 0.0d);
            project.unconfirmedUpfrontPrice = (float) job.optDouble("not_confirmed_by_customer_upfront_price", 0.0d);
            // Without upfront_estimated_duration, both durations keep the values Project gives
            // them.
            if (upfrontDuration != null) {
                project.minEstimatedDuration = (float) upfrontDuration.optDouble("min", 0.0d);
                project.maxEstimatedDuration = (float) upfrontDuration.optDouble("max", 0.0d);
            }
            if (reference != null) project.reference = new BaseProject.Reference(reference);
            // Cargo items from the job take priority; only when they are absent or empty does the
            // legacy description path run.
            if (apiCargoItems != null && apiCargoItems.length() > 0) {
                final int listSize = cargoWeightList.length();
                // Indexing by cargo_weight_id lets each item find its weight in one lookup. With a
                // duplicate id, the later entry replaces the earlier one.
                cargoWeightIndexById = new SparseArray<>(listSize);
                for (int i = 0; i < listSize; i++) {
                    JSONObject weight = cargoWeightList.getJSONObject(i);
                    int weightId = weight.getInt("cargo_weight_id");
                    cargoWeightIndexById.put(weightId, weight);
                }
                final int count = apiCargoItems.length();
                project.cargoItems = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    JSONObject apiCargoItemData = apiCargoItems.getJSONObject(i);
                    // optInt gives 0 when the id is absent, and 0 skips the lookup. With weights
                    // for ids 3 and 7, an item with id 7 gets entry 7 as its EstimatedWeight,
                    // while id 9 finds nothing and gets null.
                    int cargoWeightId = apiCargoItemData.optInt("cargo_weight_id");
                    JSONObject cargoWeight = (cargoWeightId > 0)?
                            cargoWeightIndexById.get(cargoWeightId) : null;
                     // item_name fills two arguments. A missing address id becomes 0, and missing
                     // pickup and dropoff orders become 1 and 2.
                     project.cargoItems.add(new CargoItem(
                             (apiCargoItemData.isNull("item_id")?
                                     null : apiCargoItemData.getLong("item_id")),
                             (apiCargoItemData.isNull("job_cargo_item_id")?
                                     null : apiCargoItemData.getLong("job_cargo_item_id")),
                             apiCargoItemData.getInt("quantity"),
                             apiCargoItemData.getString("item_name"),
                             apiCargoItemData.getString("item_name"),
                             ((!apiCargoItemData.isNull("cargo_weight_id") && cargoWeight != null)?
                                     new CargoItem.EstimatedWeight(cargoWeight) : null),
                             (apiCargoItemData.isNull("status")?
                                     null : apiCargoItemData.optString("status")),
                             apiCargoItemData.optLong("pickup_project_address_id", 0L),
                             apiCargoItemData.optLong("dropoff_project_address_id", 0L),
                             apiCargoItemData.optInt("pickup_project_address_order", 1),
                             apiCargoItemData.optInt("dropoff_project_address_order", 2)));
                }
                // optString yields an empty string when item_additional_info is absent.
                project.cargoItemsDescription = new BaseProject.CargoItemsDescription(project.cargoItems,
                        job.optString("item_additional_info"));
            } else {
                String weight;
                // The weight comes from weight when that key is non-null, otherwise from
                // item_weight, otherwise it is null.
                project.legacyItemsDescription = new BaseProject.LegacyItemsDescription(job.optString("items_description"),
                        (weight = (!job.isNull("weight"))? job.getString("weight") : null) != null?
                                weight : (!job.isNull("item_weight")? job.getString("item_weight") :
                                null));
            }
            Date bookingDate;
            try {
                // A booking date starting with four digits, a dash, two digits, a dash and two
                // digits is parsed with the server layout; anything else with the EEE MM/dd/yyyy
                // h:mm a layout. If parsing fails, the exception is logged and bookingDate keeps
                // the raw server string.
                bookingDate = (project.bookingDate.matches("^\\d{4}-\\d{2}-\\d{2}.*"))?
                        srvDateOnlyFrmt.parse(project.bookingDate) : appDateFrmt.parse(project.bookingDate);
                if (bookingDate != null) project.bookingDate = uiFullDateFormat.format(bookingDate);
            } catch (ParseException e) {
                CrashReportHandler.Companion.logException(Project.class, e);
            }
            // getJSONArray throws if job_driver_helper_list is missing, so this list is required,
            // unlike the optional fields above.
            final JSONArray driverHelperList = job.getJSONArray("job_driver_helper_list");
            final int driverNum = driverHelperList.length();
            // The review flag counts as true whether the server sends boolean true or integer 1.
            boolean isDriverReviewed = job.optBoolean("customer_has_reviewed_driver", false);
            if (!isDriverReviewed) isDriverReviewed = job.optInt("customer_has_reviewed_driver")
                    == 1;
            final String projStatus = project.status;
            // For PP and PD the label depends on the review flag: "Review delivery" until the
            // driver is reviewed, then "Completed". Every other code goes through describeStatus.
            project.statusLabel = (projStatus.equals("PP") || projStatus.equals("PD"))?
                    (!isDriverReviewed? "Review delivery" : "Completed") :
                    BaseProject.describeStatus(projStatus);
            project.subProjects = new ArrayList<>(driverNum);
            for (int i = 0; i < driverNum; i++) {
                project.subProjects.add(new SubProject(driverHelperList.getJSONObject(i)));
            }
            // attachments points at the same list object as subProjects, so a change made through
            // one is seen through the other.
            project.attachments = project.subProjects;
            // The keys do not match the field names: finalPrice reads discount, totalPrice reads
            // final_payment, and tipAmount reads final_payment_after_discount. Each getDouble
            // throws if its key is missing.
            project.finalPrice = job.getDouble("discount");
            project.totalPrice = job.getDouble("final_payment");
            project.tipAmount = job.getDouble("final_payment_after_discount");
            // The screens read the status code as number, the shown date as customerName and the
            // status label as status3.
            project.number = project.status;
            project.customerName = project.bookingDate;
            project.status3 = project.statusLabel;
            // The listener is reached only after every required key has been read; any
            // JSONException above ends onResponse without calling it.
            listener.onProjectFetched(project);
        } else if (errorListener != null) {
            final String responseStr = response.toString();
            final String dialogMsg = "Unable to get Project data. Try again later, or check your" +
                    " connection.";
            new AlertDialog.Builder(activity)
                    .setMessage(dialogMsg)
                    .setPositiveButton(R.string.label_ok, null)
                    .setOnDismissListener(new DismissErrorListener(errorListener, responseStr, 1))
                    .show();
        }
    }
}
