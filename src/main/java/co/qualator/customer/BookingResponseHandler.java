/*
 * Handles the server replies and one list-row removal that several customer screens share,
 * choosing the behaviour by the `kind` passed to the constructor. `onRemove` ignores `kind`: it
 * treats `owner` as the locations adapter and renumbers the rows that remain. `onResponse`
 * switches on `kind` over five reply types: payment-method update (0), email sign-in (2), the
 * price-multiplier check before an estimate (3), booking submission (4), and, for every other
 * value, a promo-code result. Each branch casts `owner`, `firstArg` and `secondArg` to its own
 * types, so a caller must pass objects that match the `kind` it chooses.
 */
package co.qualator.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import co.qualator.customer.models.Booking;
import co.qualator.customer.models.LocationRow;
import co.qualator.customer.models.Vehicle;
import co.qualator.shared_resources.AnalyticsUtil;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class BookingResponseHandler implements CommonHttpConnection.OnRequestResponseListener,
        LocationsFragment.LocationsRecyclerViewAdapter.OnRemoveListener {
    /**
     * Selects the `onResponse` branch: 0, 2, 3 and 4 have their own cases, and any other value,
     * including 1, falls to the promo-code default.
     */
    public final int kind;
    /**
     * Untyped on purpose: each branch casts this and the two arguments below, so passing the wrong
     * types for a `kind` throws `ClassCastException` at the cast.
     */
    public final Object owner;
    public final Object firstArg;
    public final Object secondArg;

    public BookingResponseHandler(int kind, Object owner, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onRemove(int targetPosition) {
        LocationsFragment.LocationsRecyclerViewAdapter owner = (LocationsFragment.LocationsRecyclerViewAdapter) this.owner;
        LocationsFragment.LocationsRecyclerViewAdapter.OnLocationsChangedListener firstArg = (LocationsFragment.LocationsRecyclerViewAdapter.OnLocationsChangedListener) this.firstArg;
        owner.rows.remove(targetPosition);
        owner.notifyItemRemoved(targetPosition);
        // Read after the removal, so `setPosition` and the range refresh see the new size.
        int rowCount = owner.rows.size();
        for (LocationRow locationRow : owner.rows) {
            // rows after the removed one move up by one position
            int decrementedPosition = locationRow.addressOrder > targetPosition ? locationRow.addressOrder - 1 : locationRow.addressOrder;
            locationRow.setPosition(decrementedPosition, rowCount);
        }
        // Refreshes every remaining row, not only the shifted ones, because each row was given the
        // new row count.
        owner.notifyItemRangeChanged(0, rowCount);
        // The change listener is optional, and a null one is skipped.
        if (firstArg != null)
            firstArg.onLocationsChanged(owner.rows);
    }

    @Override
    public final void onResponse(JSONObject response) throws JSONException {
        int kind = this.kind;
        Object firstArg = this.firstArg;
        Object secondArg = this.secondArg;
        Object owner = this.owner;
        switch (kind) {
            case 0: {
                EditPaymentMethodUserListener listener = (EditPaymentMethodUserListener) owner;
                SignedInUser signedInUser = (SignedInUser) firstArg;
                Class intentClass = (Class) secondArg;
                EditPaymentMethodActivity activity = listener.activity;
                // Runs before the status check, so the user's payment data is updated from the
                // reply whether or not validation succeeded.
                signedInUser.updatePaymentMethod(activity, response);
                if (response.getBoolean("status")) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.continueToActivity(intentClass);
                } else {
                    // The fallback text is used only when the reply has no "message".
                    String errorMessage = response.optString("message", "Error validating credit card");
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Only this exact server text gets the fixed decline wording; any other
                    // message is shown as it came, ending in a period.
                    if (errorMessage.equals("Declined. Contact your bank.")) {
                        builder.a.e = "Credit card declined";
                        builder.a.g = "Check your card details and try again. If the decline persists, insert another card or contact us.";
                    } else {
                        builder.a.g = TextUtils.ensureEndsWithPeriod(errorMessage);
                    }
                    builder.k(R.string.button_text_ok, null);
                    builder.q();
                }
                break;
            }
            case 2: {
                SignInTokenListener signInListener = (SignInTokenListener) owner;
                String email = (String) firstArg;
                String password = (String) secondArg;
                if (response.getBoolean("status")) {
                    // The results object is stored together with the email and password that were
                    // sent for sign-in.
                    SignedInUser user = new SignedInUser(signInListener.fragment.activity, response.getJSONObject("results"), email, password);
                    user.saveToPreferences(signInListener.fragment.activity);
                    Bundle bundle = new Bundle();
                    bundle.putString("method", "email");
                    FirebaseAnalytics.getInstance(signInListener.fragment.activity).a(bundle, "login");
                    // The sign-in screen is closed first; a continuation activity is then started
                    // only if the fragment's arguments name one.
                    signInListener.fragment.activity.popBackStackOrFinish(Activity.RESULT_OK);
                    Bundle args = signInListener.fragment.getArguments();
                    Class<?> intentClass;
                    intentClass = args != null ? (Class<?>) args.getSerializable("extra.CONTINUE_TO_ACTIVITY_CLASS") : null;
                    if (intentClass != null) {
                        Intent intent = new Intent(signInListener.fragment.activity, intentClass);
                        // The continuation activity starts a fresh task that replaces the current
                        // one, so Back does not lead to the sign-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        signInListener.fragment.startActivity(intent);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(signInListener.fragment.activity);
                    builder.a.g = TextUtils.ensureEndsWithPeriod(response.getString("message"));
                    builder.k(R.string.button_text_ok, null);
                    builder.q();
                }
                break;
            }
            case 3: {
                BookingSummaryActivity summaryActivity = (BookingSummaryActivity) owner;
                Booking booking = (Booking) firstArg;
                CommonHttpConnection.OnClientOrServerErrorListener onError = (CommonHttpConnection.OnClientOrServerErrorListener) secondArg;
                if (response.getBoolean("status")) {
                    float priceMultiplier = (float) response.getDouble("price_multiplier");
                    // `isNull` covers both an absent key and a JSON null. A blank string is also
                    // skipped, and a parse failure is only logged, so in all three cases
                    // `timeStop` stays null and the "in effect until" sentence is left out.
                    String rawTimeStop = response.isNull("time_stop") ? null : response.optString("time_stop");
                    Date timeStop = null;
                    if (rawTimeStop != null && !rawTimeStop.trim().isEmpty()) {
                        try {
                            timeStop = summaryActivity.isoDateFormat.parse(rawTimeStop);
                        } catch (ParseException ex) {
                            CrashReportHandler.Companion.logException(summaryActivity.getClass(), ex);
                        }
                    }
                    Vehicle vehicle = booking.getPrimaryVehicle();
                    // store the new multiplier and drop the stale estimate
                    synchronized (booking) {
                        SharedPreferences.Editor editor = booking.prefs.edit();
                        editor.putFloat("priceMultiplier", priceMultiplier);
                        editor.apply();
                        booking.setEstimatedPrice(null);
                    }
                    // Mode 0 requests the estimated price. It runs at once when no alert is
                    // needed; otherwise it runs only through the accept button.
                    EstimateCallback nextStep = new EstimateCallback(summaryActivity, booking, onError, 0);
                    // Alerts only when the new multiplier exceeds both the activity's current one
                    // and 1. Example: current 1.0, new 1.5, per-minute rate 2.00 gives an increase
                    // of `percentFormat(0.5)` to `currencyFormat(3.00)`. A new value of 0.9, or
                    // one not above the current value, skips the alert.
                    if (priceMultiplier > summaryActivity.priceMultiplier && priceMultiplier > 1) {
                        StringBuilder message = new StringBuilder("Rates are higher than usual in order to balance supply with increased customers demand. Per minute rate is increased by ")
                                .append(summaryActivity.percentFormat.format(priceMultiplier - 1));
                        if (vehicle != null) {
                            float newPerMinuteRate = vehicle.getPerMinuteRate() * priceMultiplier;
                            message.append(" to ").append(summaryActivity.currencyFormat.format(newPerMinuteRate));
                        }
                        message.append(".");
                        if (timeStop != null)
                            message.append(" This rate is in effect until ").append(summaryActivity.longDateTimeFormat.format(timeStop)).append(".");
                        AlertDialog.Builder priceAlertBuilder = new AlertDialog.Builder(summaryActivity);
                        priceAlertBuilder.a.e = "Price increase at this date and time";
                        priceAlertBuilder.a.g = message.toString();
                        // Accepting hands the multiplier and the pending estimate step to
                        // `SetAmountAndRunClickListener`. Reschedule goes to
                        // `BookingDialogClickListener` mode 0, so no estimate is requested on that
                        // path.
                        priceAlertBuilder.l("Accept higher rate", new SetAmountAndRunClickListener(summaryActivity, priceMultiplier, nextStep));
                        priceAlertBuilder.h("Reschedule", new BookingDialogClickListener(0, summaryActivity, booking));
                        priceAlertBuilder.q();
                        // The dynamic-rate event is logged as soon as the alert is shown, before
                        // the user chooses.
                        String json = booking.toJson();
                        Bundle bundle = new Bundle();
                        AnalyticsUtil.putChunkedString(bundle, json);
                        FirebaseAnalytics.getInstance(summaryActivity).a(bundle, "alerted_about_dynamic_rate");
                        AppEventsLogger.Companion.b(summaryActivity).a(bundle,"Alerted about Dynamic Rate");
                    } else {
                        nextStep.run();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(summaryActivity);
                    builder.a.e = "Unable to estimate price";
                    builder.a.g = response.getString("message");
                    builder.k(R.string.button_text_ok, null);
                    // The dismiss listener lets the summary screen react when this error dialog
                    // closes.
                    builder.a.n = new BookingSummaryDismissListener(summaryActivity, 0);
                    builder.q();
                }
                break;
            }
            case 4: {
                CheckoutActivity activity = (CheckoutActivity) this.owner;
                Booking.EstimatedPrice estimatedPrice = (Booking.EstimatedPrice) this.firstArg;
                Booking booking = (Booking) this.secondArg;
                if (response.getBoolean("status")) {
                    // The job id is read before any dialog appears, because dismissing the success
                    // dialog passes it and the estimate to `CheckoutToMainDismissListener`.
                    long jobId = response.getLong("job_id");
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.a.e = "Order booked";
                    builder.a.g = "You will be notified when a Delivery Pro accepts your request.";
                    builder.k(R.string.button_text_ok, null);
                    builder.a.n = new CheckoutToMainDismissListener(activity, jobId, estimatedPrice);
                    builder.q();
                    String pricingModel = estimatedPrice.getPricingModel();
                    String minimumEstimatedPrice = estimatedPrice.getFormattedMinEstimatedPrice();
                    String maximumEstimatedPrice = estimatedPrice.getFormattedEstimatedPrice();
                    // An upfront price wins over the range. Example: upfront 40 with a maximum of
                    // 55 reports 40; with no upfront price it reports 55.
                    float priceValue = estimatedPrice.hasUpfrontPrice() ? estimatedPrice.getUpfrontPrice() : estimatedPrice.getMaxEstimatedPrice();
                    String json = booking.toJson();
                    Bundle bundle = new Bundle();
                    AnalyticsUtil.putChunkedString(bundle, json);
                    bundle.putString("project_pricing", pricingModel);
                    bundle.putString("estimated_minimum_price", minimumEstimatedPrice);
                    bundle.putString("estimated_maximum_price", maximumEstimatedPrice);
                    double price = priceValue;
                    bundle.putDouble("price", price);
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);
                    bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1L);
                    // Revenue is always reported as USD with a quantity of 1.
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                    FirebaseAnalytics.getInstance(activity).a(bundle, "completed_booking");
                    AppEventsLoggerImpl loggerImpl = AppEventsLogger.Companion.b(activity).a;
                    // The booked-job event is sent through the logger implementation inside a try
                    // block, so a `Throwable` from it is caught here and does not escape
                    // `onResponse`.
                    if (!CrashShieldHandler.b(loggerImpl)) {
                        try {
                            loggerImpl.f("Booked_Job", price, bundle, false, ActivityLifecycleTracker.b());
                        } catch (Throwable e) {
                            CrashShieldHandler.a(loggerImpl, e);
                        }
                    }
                } else {
                    String errorMessage = response.getString("message");
                    errorMessage = TextUtils.ensureEndsWithPeriod(errorMessage);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.a.g = errorMessage;
                    builder.k(R.string.button_text_ok, null);
                    builder.q();
                }
                break;
            }
            default: {
                // The promo reply is matched on "statusCode" without regard to case.
                MainActivity mainActivity = (MainActivity) owner;
                Booking booking = (Booking) firstArg;
                String promoCode = (String) secondArg;
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                String statusCode = response.getString("statusCode");
                if (statusCode.equalsIgnoreCase("OK")) {
                    booking.setPromoCode(promoCode);
                    String type = response.getString("type");
                    double value = response.getDouble("value");
                    // Example: PERCENT with 20 gives "20% off"; any other type with 10 gives "$10
                    // off". Values are rounded to whole numbers.
                    String formattedValue = "PERCENT".equals(type) ?
                            String.format(Locale.getDefault(), "%.0f%% off", value) :
                            String.format(Locale.getDefault(), "$%.0f off", value);
                    String bonus;
                    // GIFT_VOUCHER gets the referral wording, and every other type gets the link
                    // wording.
                    if ("GIFT_VOUCHER".equals(type))
                        bonus = " from your referral bonus balance";
                    else
                        bonus = " from the clicked GoShare link";
                    builder.a.e = "Here's " + formattedValue + bonus;
                    builder.a.g = "Continue to set up your GoShare delivery in this session to use your discount.";
                } else if (statusCode.equalsIgnoreCase("ERROR_NO_DISCOUNT_BUT_DELIVERY_PRO_NOTIFIED")) {
                    // The code is kept on the booking even though no discount applies. Only the
                    // final error branch leaves the booking's promo code unchanged.
                    booking.setPromoCode(promoCode);
                    builder.a.g = TextUtils.ensureEndsWithPeriod(response.getString("details"));
                } else {
                    // Server details are capitalized and given a period before they are shown.
                    builder.a.g = TextUtils.ensureEndsWithPeriod(TextUtils.capitalizeWord(response.getString("details")));
                }
                builder.k(R.string.button_text_ok, null);
                builder.q();
                break;
            }
        }
    }
}
