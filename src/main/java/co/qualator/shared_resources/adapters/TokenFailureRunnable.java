/*
 * Runnable whose only effect is one warning log line naming the kind it was built with.
 */
package co.qualator.shared_resources.adapters;

import android.util.Log;

/**
 * Run on its own thread when the FCM token request fails. The screens waiting on the token already
 * carry on with a null token; this only records that push messages stay off until a later start
 * gets a token.
 */
public final class TokenFailureRunnable implements Runnable {
    public final int kind;

    public TokenFailureRunnable(final int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // kind has no other use than appearing in this message.
        Log.w("TokenFailureRunnable", "No FCM registration token (kind " + kind + "); push messages stay off");
    }
}
