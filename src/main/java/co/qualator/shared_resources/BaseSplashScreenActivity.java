/*
 * Base splash screen that shows the splash layout and offers a way to open the next screen with an
 * activity transition. If the transition options throw IllegalArgumentException, it falls back to
 * a plain start.
 */
package co.qualator.shared_resources;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import co.qualator.customer.SplashScreenActivity;

import io.sentry.android.core.SentryLogcatAdapter;

public abstract class BaseSplashScreenActivity extends BaseActivity {

    @CallSuper
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
    }

    public final void startActivityWithTransition(final Intent intent) {
        try {
            supportFinishAfterTransition();
            // The cast requires the running instance to be SplashScreenActivity. Any other
            // subclass throws ClassCastException, which the catch below does not handle.
            final ActivityOptionsCompat options = ActivityOptionsCompat.a((SplashScreenActivity) this);
            ContextCompat.startActivity(this, intent, options.d());
        } catch (final IllegalArgumentException e) {
            // Fall back to starting the activity without a transition
            startActivity(intent);
            // After the plain start, the exception is passed to SentryLogcatAdapter along with the
            // class's simple name and its message.
            SentryLogcatAdapter.f(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

}
