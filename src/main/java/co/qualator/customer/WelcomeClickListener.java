/*
 * Starts the next step from the welcome screen, chosen by activityId. Id 0 opens sign-in, 1 the
 * customer account fragment, 2 the main screen directly, and any other id views the deep link
 * externally. Ids 0 and 1 both pass MainActivity as the class to continue to.
 */
package co.qualator.customer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.qualator.shared_resources.FragmentContainerActivity;

import com.google.android.material.snackbar.Snackbar;

import io.sentry.android.core.SentryLogcatAdapter;

public final class WelcomeClickListener implements View.OnClickListener {

    public final int activityId;

    public final WelcomeActivity activity;

    public WelcomeClickListener(WelcomeActivity activity, int activityId) {
        this.activityId = activityId;

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        switch (activityId) {
            case 0:


                Bundle extras = new Bundle();

                extras.putSerializable("extra.CONTINUE_TO_ACTIVITY_CLASS", MainActivity.class);

                activity.startActivity(FragmentContainerActivity.newIntent(activity, SignInFragment.class, extras, R.string.title_sign_in));

                break;

            case 1:

                activity.startActivity(CustomerAccountFragment.createIntent(activity, null, MainActivity.class));

                break;

            case 2:

                activity.startActivity(MainActivity.createIntent(0L, activity, null));

                break;

            default:

                try {
                    // ACTION_VIEW needs an installed handler. When none exists, a short snackbar
                    // is shown and the error is sent to the Sentry logcat adapter instead of
                    // crashing.
                    activity.startActivity(new Intent("android.intent.action.VIEW", WelcomeActivity.DEEP_LINK));

                } catch (ActivityNotFoundException e) {
                    Snackbar.make(activity.rootView, "No app found to open link.", Snackbar.LENGTH_SHORT).i();

                    SentryLogcatAdapter.f(activity.getClass().getSimpleName(), e.getMessage(), e);
                }

                break;
        }
    }
}
