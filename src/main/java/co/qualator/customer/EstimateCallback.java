/*
 * A deferred step, run as a `Runnable`, whose meaning depends on `kind`. Mode 0 collects the
 * booking's promo code, vehicles, cargo and locations and POSTs them to the estimated-price
 * endpoint from the summary screen. Every other mode submits the booking from checkout with a push
 * token. `extra` carries the per-mode argument: the error listener in mode 0, the token otherwise.
 */
package co.qualator.customer;

import androidx.collection.ArrayMap;

import co.qualator.customer.models.Booking;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.utils.CrashReportHandler;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;

public final class EstimateCallback implements Runnable {
    /**
     * 0 means an estimate request; any other value means booking submission, which selects the
     * type `activity` must have.
     */
    public final int kind;
    public final BaseActivity activity;
    public final Booking booking;
    /**
     * Cast in `run` to `OnClientOrServerErrorListener` for mode 0, or to `String` for other modes.
     */
    public final Object extra;

    public EstimateCallback(BaseActivity activity, Booking booking, Object extra, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.booking = booking;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Booking booking = this.booking;
        Object extra = this.extra;
        BaseActivity baseActivity = this.activity;
        switch (kind) {
            case 0:
                // request the estimated price for the booking
                BookingSummaryActivity summaryActivity = (BookingSummaryActivity) baseActivity;
                CommonHttpConnection.OnClientOrServerErrorListener onError = (CommonHttpConnection.OnClientOrServerErrorListener) extra;
                // Any `JSONException` while serializing aborts the whole request, so no partial
                // parameter set is ever sent; the user sees a short snackbar instead.
                ArrayMap<String, Object> params = new ArrayMap<>();
                try {
                    params.put("promocode", booking.getPromoCode());
                    params.put("driver_helper_list", booking.getVehiclesJson());
                    params.put("cargo_list", booking.getCargoItemsJson());
                    params.put("project_address_list", booking.getLocationsJson());
                } catch (JSONException ex) {
                    Snackbar.h(summaryActivity.rootView, "Unable to estimate price. Try again later.", Snackbar.LENGTH_SHORT).i();
                    CrashReportHandler.Companion.logException(summaryActivity.getClass(), ex);
                    return;
                }
                // The reply goes to a mode 2 UserDetailsResponseHandler for the same booking.
                summaryActivity.httpConnection.requestWithParams(summaryActivity, "job/estimated_price", "POST", params,
                        new UserDetailsResponseHandler(2, summaryActivity, booking), summaryActivity.expiredClientListener, onError, null, true);
                // The expired-client and error listeners from the activity are passed with the
                // request, so failures are handled there rather than here.
                break;
            default:
                // Submission uses the activity's current signed-in user at the moment this runs,
                // not when the callback was built.
                CheckoutActivity checkoutActivity = (CheckoutActivity) baseActivity;
                String pushToken = (String) extra;
                checkoutActivity.submitBooking(booking, checkoutActivity.signedInUser, pushToken);
                break;
        }
    }
}
