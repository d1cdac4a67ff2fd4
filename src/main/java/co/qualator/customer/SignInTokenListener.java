/*
 * Finishes sign-in once a push token is available. It posts the email, password and recaptcha
 * token captured at construction to user/login_mobile, together with the token. The reply goes to
 * a BookingResponseHandler built with 2, this listener and the credentials. Expired sessions go to
 * the given expired-client listener. The fragment supplies the activity the request runs under.
 */
package co.qualator.customer;

import androidx.collection.ArrayMap;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.adapters.DefaultOnTokenCompleteListener;

@SuppressWarnings("FieldCanBeLocal")
class SignInTokenListener extends DefaultOnTokenCompleteListener {
    public final SignInFragment fragment;
    public final String email;
    public final String password;
    public final String recaptchaToken;
    public final CommonHttpConnection connection;
    public final DefaultExpiredClientListener expiredListener;

    public SignInTokenListener(
        SignInFragment fragment, DefaultExpiredClientListener expiredListener,
        CommonHttpConnection connection, String email, String password, String recaptchaToken
    ) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
        this.recaptchaToken = recaptchaToken;
        this.connection = connection;
        this.expiredListener = expiredListener;
    }

    @Override
    public final void onTokenReceived(String token) {
        // A new map is built on each call, so repeated tokens never share parameters.
        ArrayMap parameters = new ArrayMap<>();
        parameters.put("email", email);
        parameters.put("password", password);
        parameters.put("app_type", "A");
        parameters.put("google_recaptcha", recaptchaToken);
        // The token received here is sent as mobile_id, next to the fixed app_type "A".
        parameters.put("mobile_id", token);

        // fragment.activity is read at call time, so it must still be set when the token arrives.
        connection.requestWithDefaults(
            fragment.activity, "user/login_mobile", "POST",
            parameters, new BookingResponseHandler(2, this, email, password), expiredListener
        );
    }
}
