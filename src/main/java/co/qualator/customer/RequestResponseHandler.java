/*
 * Multi-purpose callback whose five Object slots (target, arg1 to arg4) are cast differently
 * depending on which callback fires and, for onResponse, on the type code. Type 1 turns a route
 * response into distance and time on a Booking and then requests pricing/get_multiplier. Type 0
 * copies a fetched saved card into form fields, and any other type applies a promo-code price
 * response in CheckoutActivity. onRecaptchaVerified ignores type and continues a sign-in started
 * by SignInRecaptchaTask. Each caller must fill the slots in the order the matching branch casts
 * them, or a ClassCastException follows.
 */
package co.qualator.customer;

import android.os.Bundle;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.Booking;
import co.qualator.customer.models.CreditCard;
import co.qualator.customer.views.CreditCardEditText;
import co.qualator.shared_resources.AnalyticsUtil;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.SafetyNetHandler;
import co.qualator.shared_resources.utils.TextUtils;
import co.qualator.shared_resources.utils.TextViewUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestResponseHandler implements CommonHttpConnection.OnRequestResponseListener, SafetyNetHandler.OnRecaptchaVerifiedListener {
    /**
     * Read only by onResponse: 1 selects the route branch, 0 the saved-card branch, and any other
     * value the promo-code branch.
     */
    public final int type;
    public final Object target;
    public final Object arg4;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public RequestResponseHandler(Object target, Object arg1, Object arg2, Object arg3, Object arg4, int type) {
        this.type = type;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    /**
     * Builds a type 0 handler. The arguments are reordered so the expiration, name and zip layouts
     * land in arg1 to arg3 as case 0 reads them. The card field goes to arg4, which case 0 does
     * not read.
     */
    public RequestResponseHandler(TextInputLayout targetLayout, CreditCardEditText cardField, TextInputLayout expirationField, TextInputLayout nameField, TextInputLayout zipField) {
        this(targetLayout, expirationField, nameField, zipField, cardField, 0);
    }

    @Override
    public void onResponse(JSONObject responseJsonObject) throws JSONException {
        switch (this.type) {
            case 1: {
                final BookingSummaryActivity activity = (BookingSummaryActivity) this.target;
                final Booking booking = (Booking) this.arg1;
                final List initialRouteLegs = (List) this.arg2;
                final Date departureTime = (Date) this.arg3;
                final CommonHttpConnection.OnClientOrServerErrorListener onClientOrServerErrorListener = (CommonHttpConnection.OnClientOrServerErrorListener) this.arg4;

                final String resultStatus = responseJsonObject.getString("status");

                // Because of the &&, error_message is only read for INVALID_REQUEST, where a
                // missing key would throw JSONException. A departure time in the past leads to the
                // device-clock dialog rather than the no-route one.
                if (resultStatus.equalsIgnoreCase("INVALID_REQUEST") && responseJsonObject.getString("error_message").contains("departure_time is in the past")) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final AlertController.AlertParams alert = builder.a;
                    alert.e = "Time on your device seems to be wrong";
                    alert.g = "Fix your device clock to proceed.";
                    builder.k(R.string.button_cancel, null);
                    builder.q();
                } else if (!resultStatus.equalsIgnoreCase("OK")) {
                    // ZERO_RESULTS, and any other status that brings no route.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final AlertController.AlertParams alert = builder.a;
                    alert.e = "No route available";
                    alert.g = "There is no driving route available from the selected initial to final locations. Go back and select other locations.";
                    builder.k(R.string.button_cancel, null);
                    builder.q();
                } else {
                    int estimateDistance = 0;
                    int estimatedTime = 0;

                    // Only the first route is used. Each leg adds its distance in meters and its
                    // time in seconds, taking duration_in_traffic when present. For example, legs
                    // of 1000 m/120 s and 2000 m/180 s (240 s in traffic) sum to 3000 m and 360 s.
                    final JSONArray routes = responseJsonObject.getJSONArray("routes");
                    JSONObject element = routes.getJSONObject(0);
                    final JSONArray legs = element.getJSONArray("legs");
                    final int legsSize = legs.length();
                    for (int i = 0; i < legsSize; ++i) {
                        element = legs.getJSONObject(i);
                        final JSONObject durationInTraffic = element.optJSONObject("duration_in_traffic");
                        estimateDistance += element.getJSONObject("distance").getInt("value");
                        estimatedTime = estimatedTime + (durationInTraffic == null ? element.getJSONObject("duration").getInt("value") : durationInTraffic.getInt("value"));
                    }

                    booking.setLocations(initialRouteLegs);
                    // meters to miles
                    booking.setEstimatedDistanceInMiles((float) (estimateDistance * 0.000621371));
                    // Continuing the example, 3000 m × 0.000621371 ≈ 1.864 miles. The double
                    // division keeps fractions, so 360 s gives 6.0 minutes and 90 s would give
                    // 1.5.
                    booking.setEstimatedTimeInMinutes((double) estimatedTime / 60);

                    final ArrayMap params = new ArrayMap<>();
                    params.put("project_address_list", booking.getLocationsJson());
                    final DateFormat requestDateFormat = booking.dateFormat;
                    // The time zone is set on the booking's own DateFormat before formatting, so
                    // booking_date is written in the booking's zone. The zone change stays on that
                    // format object afterwards.
                    requestDateFormat.setTimeZone(TimeZone.getTimeZone(booking.getTimeZoneId()));
                    params.put("booking_date", requestDateFormat.format(departureTime));

                    CommonHttpConnection connection = activity.httpConnection;
                    // The pricing request reuses the same error listener, and its reply goes to
                    // BookingResponseHandler with code 3.
                    BookingResponseHandler handler = new BookingResponseHandler(3, activity, booking, onClientOrServerErrorListener);

                    connection.requestWithParams(activity, "pricing/get_multiplier", "POST", params, handler, activity.expiredClientListener, onClientOrServerErrorListener, null, true);
                }
                break;
            }
            case 0: {
                final TextInputLayout targetLayout = (TextInputLayout) this.target;
                final TextInputLayout expirationField = (TextInputLayout) this.arg1;
                final TextInputLayout nameField = (TextInputLayout) this.arg2;
                final TextInputLayout zipField = (TextInputLayout) this.arg3;
                // Fields change only on a true status; otherwise the form is left as it was.
                if (responseJsonObject.getBoolean("status")) {
                    final CreditCard creditCardInfo = new CreditCard(responseJsonObject.getJSONObject("data"));

                    // The card number goes into the card layout's helper text, grouped by
                    // CreditCardEditText.formatWithSpaces, and the expiration is written as
                    // month/year.
                    targetLayout.setHelperText(CreditCardEditText.formatWithSpaces(creditCardInfo.cardNumber));
                    TextViewUtils.setTextSilently(expirationField, creditCardInfo.month + "/" + creditCardInfo.year);
                    TextViewUtils.setTextSilently(nameField, creditCardInfo.nameOnCard);
                    TextViewUtils.setTextSilently(zipField, creditCardInfo.zipcode);
                }
                break;
            }
            default: {
                // Slot order here is booking, request params, promo code, then an optional
                // Runnable that runs after an accepted code.
                final CheckoutActivity activity = (CheckoutActivity) this.target;
                final Booking booking = (Booking) this.arg1;
                final Map params = (Map) this.arg2;
                final Runnable onSuccessTask = (Runnable) this.arg4;
                final String promoCode = (String) this.arg3;

                if (responseJsonObject.getBoolean("status")) {
                    final JSONObject discountJsonObject = responseJsonObject.optJSONObject("discount");
                    final Booking.EstimatedPrice estimatedPrice = new Booking.EstimatedPrice(responseJsonObject);
                    final CheckoutActivity.DiscountTextSpannable discountSpannableText = new CheckoutActivity.DiscountTextSpannable(estimatedPrice);
                    // The price, discount text and booking price are updated before the discount
                    // object is checked, so they apply even when the discount is missing or
                    // rejected.
                    activity.priceText.setText(estimatedPrice.getFormattedEstimatedPriceWithDiscount());
                    activity.discountText.setText(discountSpannableText);
                    booking.setEstimatedPrice(estimatedPrice);
                    // A missing discount object is reported with a short snackbar and a logged
                    // NullPointerException carrying the params and the response. The exception is
                    // handed to the logger, not thrown.
                    if (discountJsonObject == null) {
                        Snackbar.h(activity.rootView, "Unable to evaluate promo code. Try again later.", Snackbar.LENGTH_SHORT).i();
                        final NullPointerException exception = new NullPointerException("discountJsonObject is null.\nparameters: " + params + "\nresponseJsonObject: " + responseJsonObject);
                        CrashReportHandler.Companion.logException(activity.getClass(), exception);
                    } else {
                        final String statusCode = discountJsonObject.getString("statusCode");
                        if (statusCode.equalsIgnoreCase("OK")) {
                            // An accepted code is stored on the booking. The snackbar says
                            // "referral bonus balance" for GIFT_VOUCHER discounts and "promo code"
                            // otherwise.
                            booking.setPromoCode(promoCode);
                            Snackbar.h(activity.rootView, "You got " + discountSpannableText.discountText + ("GIFT_VOUCHER".equals(estimatedPrice.getDiscountType()) ? " from your referral bonus balance." : " from promo code."), Snackbar.LENGTH_LONG).i();
                            if (onSuccessTask != null) {
                                onSuccessTask.run();
                            }

                            // The code is read back from the booking after setPromoCode above.
                            // AnalyticsUtil.putChunkedString puts it into the bundle given to
                            // FirebaseAnalytics as apply_promo_code and to AppEventsLogger as
                            // Apply Promo Code.
                            String bookingPromoCode = booking.getPromoCode();

                            Bundle bundle = new Bundle();
                            AnalyticsUtil.putChunkedString(bundle, bookingPromoCode);

                            FirebaseAnalytics.getInstance(activity).a(bundle, "apply_promo_code");
                            AppEventsLogger.Companion.b(activity).a(bundle, "Apply Promo Code");
                        } else if (statusCode.equalsIgnoreCase("ERROR_NO_DISCOUNT_BUT_DELIVERY_PRO_NOTIFIED")) {
                            // This status keeps the code and runs onSuccessTask as OK does, but
                            // passes the server's trimmed title and message to an alert builder.
                            // getString throws JSONException if either key is missing.
                            booking.setPromoCode(promoCode);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.a.e = discountJsonObject.getString("title").trim();
                            builder.a.g = discountJsonObject.getString("message").trim();
                            builder.k(R.string.button_cancel, null);
                            builder.q();
                            if (onSuccessTask != null) onSuccessTask.run();
                        } else {
                            // optString yields an empty string for a missing key, so absent fields
                            // count as empty in the checks below. The promo code is cleared first.
                            final String title = discountJsonObject.optString("title").trim();
                            final String message = discountJsonObject.optString("message").trim();
                            final String details = discountJsonObject.optString("details").trim();

                            booking.setPromoCode(null);
                            // When both title and message are present, a dialog is built.
                            // Otherwise non-empty details become an error under the promo code
                            // field, and with no details either, a snackbar gets details passed
                            // through TextUtils.ensureEndsWithPeriod.
                            if (!(title.isEmpty() || message.isEmpty()) || details.isEmpty()) {
                                if (!title.isEmpty() && !message.isEmpty()) {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.a.e = title;
                                    builder.a.g = message;
                                    builder.k(R.string.button_cancel, null);
                                    builder.q();
                                } else {
                                    Snackbar.h(activity.rootView, TextUtils.ensureEndsWithPeriod(details), Snackbar.LENGTH_SHORT).i();
                                }
                            } else {
                                activity.promoCodeLayout.setError(details);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRecaptchaVerified(String recaptchaToken) {
        // The slots are read in the order SignInRecaptchaTask fills them: fragment, username,
        // password, connection and expired-client listener.
        final SignInFragment fragment = (SignInFragment) this.target;
        final String username = (String) this.arg1;
        final String password = (String) this.arg2;
        final CommonHttpConnection connection = (CommonHttpConnection) this.arg3;
        final DefaultExpiredClientListener expiredClientListener = (DefaultExpiredClientListener) this.arg4;

        // Sign-in continues in SignInTokenListener once the task completes, carrying the recaptcha
        // token and the credentials.
        FirebaseMessaging.d().g().addOnCompleteListener(new SignInTokenListener(fragment, expiredClientListener, connection, username, password, recaptchaToken));
    }
}
