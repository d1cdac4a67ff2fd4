/*
 * Posts a new or updated card once two asynchronous steps have finished in order: the recaptcha
 * check, then device-data collection. The card fields travel unchanged from the first instance to
 * the second through the stage-two constructor, and only handlerOrToken differs between them. The
 * posted map carries the user id, the six card strings, the device data and the token. The reply
 * goes to BookingResponseHandler kind 0.
 */
package co.qualator.customer;

import androidx.collection.ArrayMap;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.BraintreeDataCollectorHandler;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.SafetyNetHandler;

/**
 * Two-stage submit. The first instance holds the device-data collector and receives the recaptcha
 * token. It then builds a second instance holding that token, which receives the device data and
 * posts the card. Each callback casts handlerOrToken, so each callback works only on its matching
 * stage.
 */
public final class PaymentMethodVerificationListener implements SafetyNetHandler.OnRecaptchaVerifiedListener, BraintreeDataCollectorHandler.OnDeviceDataListener {
    public final String cardNumber;
    public final CommonHttpConnection connection;
    public final String cvv;
    public final String expirationMonth;
    public final String expirationYear;
    /**
     * Supplies the activity used as the context for device-data collection and for the request.
     */
    public final EditPaymentMethodUserListener holder;
    /**
     * Passed to requestWithDefaults and handed on unchanged to the stage-two instance.
     */
    public final DefaultExpiredClientListener listener;
    public final String nameOnCard;
    /**
     * Only forwarded, to the next stage and to BookingResponseHandler; nothing here reads it
     * otherwise.
     */
    public final Class responseClass;
    // the device data collector before the recaptcha check, the recaptcha token after it
    public final Object handlerOrToken;
    public final SignedInUser user;
    public final String zipcode;

    /**
     * Stage-one constructor. The six strings are card number, month, year, name, zip and cvv, in
     * that order.
     */
    public PaymentMethodVerificationListener(EditPaymentMethodUserListener userListener, BraintreeDataCollectorHandler braintreeDataCollectorHandler, SignedInUser signedInUser, String cardNumber, String expirationMonth, String expirationYear, String nameOnCard, String zipcode, String cvv, CommonHttpConnection commonHttpConnection, Class cls, DefaultExpiredClientListener defaultExpiredClientListener) {
        // All six card values are Strings, so passing them in another order still compiles and
        // posts them under the wrong keys.
        this.holder = userListener;
        this.handlerOrToken = braintreeDataCollectorHandler;
        this.user = signedInUser;
        this.cardNumber = cardNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.nameOnCard = nameOnCard;
        this.zipcode = zipcode;
        this.cvv = cvv;
        this.connection = commonHttpConnection;
        this.responseClass = cls;
        this.listener = defaultExpiredClientListener;
    }

    @Override // co.qualator.customer.models.BraintreeDataCollectorHandler.OnDeviceDataListener
    public final void onDeviceDataCollected(String deviceData) {
        // The token is the one stored by the stage-two constructor, which onRecaptchaVerified
        // builds with the verified token.
        String recaptchaToken = (String) this.handlerOrToken;
        EditPaymentMethodUserListener userListener = this.holder;
        // getClass() dereferences holder, so a null holder throws NullPointerException here,
        // before the map is built or a request sent.
        userListener.getClass();
        ArrayMap arrayMap = new ArrayMap();
        SignedInUser signedInUser = this.user;
        // user must not be null; its id is the only user value in the map, and the same user goes
        // on to BookingResponseHandler.
        arrayMap.put("user_id", signedInUser.getUserId());
        arrayMap.put("card_number", this.cardNumber);
        arrayMap.put("expiration_month", this.expirationMonth);
        arrayMap.put("expiration_year", this.expirationYear);
        arrayMap.put("name_on_card", this.nameOnCard);
        arrayMap.put("zipcode", this.zipcode);
        arrayMap.put("cvv", this.cvv);
        arrayMap.put("device_data", deviceData);
        arrayMap.put("google_recaptcha", recaptchaToken);
        // BookingResponseHandler receives holder, user and responseClass, and listener is the one
        // that came through both stages.
        connection.requestWithDefaults(userListener.activity, "user/addOrUpdatePaymentMethod", "POST", arrayMap, new BookingResponseHandler(0, userListener, signedInUser, this.responseClass), listener);
    }

    /**
     * Stage-two constructor. The seventh string is the recaptcha token and must come after cvv.
     */
    public PaymentMethodVerificationListener(EditPaymentMethodUserListener userListener, SignedInUser signedInUser, String cardNumber, String expirationMonth, String expirationYear, String nameOnCard, String zipcode, String cvv, String recaptchaToken, CommonHttpConnection commonHttpConnection, Class cls, DefaultExpiredClientListener defaultExpiredClientListener) {
        this.holder = userListener;
        this.user = signedInUser;
        this.cardNumber = cardNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.nameOnCard = nameOnCard;
        this.zipcode = zipcode;
        this.cvv = cvv;
        this.handlerOrToken = recaptchaToken;
        this.connection = commonHttpConnection;
        this.responseClass = cls;
        this.listener = defaultExpiredClientListener;
    }

    @Override // co.qualator.shared_resources.utils.SafetyNetHandler.OnRecaptchaVerifiedListener
    public final void onRecaptchaVerified(String recaptchaToken) {
        // The collector runs the next step with a new stage-two instance as its listener, so the
        // device data reaches that new object, not this one.
        BraintreeDataCollectorHandler braintreeDataCollectorHandler = (BraintreeDataCollectorHandler) this.handlerOrToken;
        EditPaymentMethodUserListener userListener = this.holder;
        // holder is dereferenced here as well, so a null holder stops the flow before any device
        // data is requested.
        userListener.getClass();
        // cvv comes before recaptchaToken, the new token. Swapping them would post the wrong values.
        braintreeDataCollectorHandler.collectDeviceData(userListener.activity, new PaymentMethodVerificationListener(userListener, user, cardNumber, expirationMonth, expirationYear, nameOnCard, zipcode, cvv, recaptchaToken, connection, responseClass, listener));
    }
}
