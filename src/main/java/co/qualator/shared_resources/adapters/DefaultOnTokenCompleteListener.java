/*
 * Handles the result of a task that delivers the FCM registration token; subclasses implement
 * onTokenReceived. On failure it starts a TokenFailureRunnable with code 0 on a new thread, calls
 * onTokenReceived with null and logs the task's exception. On success it passes the token to
 * onTokenReceived and logs it at debug level.
 */
package co.qualator.shared_resources.adapters;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.sentry.android.core.SentryLogcatAdapter;

public abstract class DefaultOnTokenCompleteListener implements OnCompleteListener<String> {

    @Override
    public final void onComplete(@NonNull Task<String> task) {

        if (!task.isSuccessful()) {

            new Thread(new TokenFailureRunnable(0)).start();

            onTokenReceived(null);

            String error = "Fetching FCM registration token failed";

            SentryLogcatAdapter.f(getClass().getSimpleName(), error, task.getException());

            return;

        }

        // Get the new FCM registration token
        String token = task.getResult();

        onTokenReceived(token);

        Log.d(getClass().getSimpleName(), "Registered token: " + token);

    }

    /**
     * Called once for each completed task. The token is null when fetching failed.
     */
    public abstract void onTokenReceived(String token);

}
