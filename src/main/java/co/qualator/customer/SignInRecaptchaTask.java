/*
 * Runnable that starts the recaptcha check for a sign-in with held credentials. It hands
 * SafetyNetHandler a RequestResponseHandler whose onRecaptchaVerified then carries the fragment,
 * credentials, connection and expired-client listener into the next sign-in step.
 */
package co.qualator.customer;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.utils.SafetyNetHandler;

public final class SignInRecaptchaTask implements Runnable {
    public final SignInFragment fragment;
    public final SafetyNetHandler safetyNetHandler;
    public final String username;
    public final String password;
    public final CommonHttpConnection connection;
    public final DefaultExpiredClientListener expiredClientListener;

    public SignInRecaptchaTask(SignInFragment fragment, SafetyNetHandler safetyNetHandler, String username, String password, CommonHttpConnection connection, DefaultExpiredClientListener expiredClientListener) {
        this.fragment = fragment;
        this.safetyNetHandler = safetyNetHandler;
        this.username = username;
        this.password = password;
        this.connection = connection;
        this.expiredClientListener = expiredClientListener;
    }

    @Override
    public void run() {
        final String username = this.username;
        final String password = this.password;
        final CommonHttpConnection connection = this.connection;

        // The slot order must match the casts in RequestResponseHandler.onRecaptchaVerified. The
        // type value 3 is not read on that path, and username and password pass through as given.
        safetyNetHandler.verifyRecaptcha(new RequestResponseHandler(fragment, username, password, connection, expiredClientListener, 3));
    }
}
