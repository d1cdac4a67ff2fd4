/*
 * Wraps one SafetyNet reCAPTCHA request for an activity. The success result goes to a
 * MultiCallbackAdapter built with kind 0, this handler and the listener.
 */
package co.qualator.shared_resources.utils;

import androidx.annotation.NonNull;

import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.MultiCallbackAdapter;

import com.google.android.gms.safetynet.SafetyNet;

/**
 * Runs the reCAPTCHA check that guards sign-in, password and payment forms. A non-empty token
 * reaches the listener; an empty one shows a retry snackbar on the activity.
 */
public final class SafetyNetHandler {

    /**
     * Site key registered for the app's reCAPTCHA.
     */
    private static final String RECAPTCHA_SITE_KEY = "co.qualator.customer.recaptcha";

    @NonNull
    public final BaseActivity activity;

    public SafetyNetHandler(@NonNull BaseActivity activity) {
        this.activity = activity;
    }

    public void verifyRecaptcha(@NonNull OnRecaptchaVerifiedListener listener) {
        // Only a success listener is added, so a failed task reaches neither the listener nor the
        // activity from here.
        SafetyNet.getClient(activity).verifyWithRecaptcha(RECAPTCHA_SITE_KEY)
                .addOnSuccessListener(new MultiCallbackAdapter(0, this, listener));
    }

    public interface OnRecaptchaVerifiedListener {
        void onRecaptchaVerified(String token);
    }
}
