/*
 * Runs once a project has been fetched behind the splash screen, first handling notification type
 * 7 and then routing the user to the screen that fits the project's status. For that type, one
 * bundle with the tip value and currency goes to FirebaseAnalytics under the name purchase, and
 * the same amount as a BigDecimal in US dollars goes to the Facebook logger inside guarded try
 * blocks. Routing then starts the chosen screen with FLAG_ACTIVITY_CLEAR_TOP through the splash
 * activity's transition.
 */
package co.qualator.customer;

import android.content.Intent;
import android.os.Bundle;

import co.qualator.customer.models.OrderItem;
import co.qualator.shared_resources.BaseSplashScreenActivity;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.internal.AutomaticAnalyticsLogger;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.sentry.android.core.SentryLogcatAdapter;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

public final class SplashProjectFetchListener implements co.qualator.customer.models.Project.OnProjectFetchListener {

    public final SplashScreenActivity activity;
    public final int notificationType;
    public final long projectId;

    public SplashProjectFetchListener(SplashScreenActivity activity, int notificationType, long projectId) {
        this.activity = activity;
        this.notificationType = notificationType;
        this.projectId = projectId;
    }

    @Override
    public void onProjectFetched(co.qualator.customer.models.Project project) {
        BaseSplashScreenActivity activity = this.activity;
        // getClass() is called only for its side effect of throwing NullPointerException when
        // activity is null.
        activity.getClass();
        // Only notificationType 7 reports a purchase; its value is the project's tip amount, in USD
        // for both the bundle and the Currency object.
        if (notificationType == 7) {
            double tipAmount = project.tipAmount;
            Bundle bundle = new Bundle();
            bundle.putDouble("value", tipAmount);
            bundle.putString("currency", "USD");
            FirebaseAnalytics.getInstance(activity).a(bundle, "purchase");
            AppEventsLogger logger = AppEventsLogger.Companion.b(activity);
            // BigDecimal.valueOf uses the double's shortest decimal string, so a tip of 12.5
            // becomes exactly 12.5 rather than the full binary expansion.
            BigDecimal bigDecimal = BigDecimal.valueOf(tipAmount);
            Currency usd = Currency.getInstance(Locale.US);
            AppEventsLoggerImpl loggerImpl = logger.a;
            loggerImpl.getClass();
            // The same guard is checked outside and inside the outer try; any Throwable from the
            // inner steps is handed with loggerImpl to CrashShieldHandler.a instead of reaching
            // the caller.
            if (!CrashShieldHandler.b(loggerImpl)) {
                try {
                    if (!CrashShieldHandler.b(loggerImpl)) {
                        try {
                            if (AutomaticAnalyticsLogger.a()) {
                                SentryLogcatAdapter.e(AppEventsLoggerImpl.c,
                                        "You are logging purchase events while auto-logging of in-app purchase is enabled in the SDK. Make sure you don't log duplicate events");
                            }
                            loggerImpl.g(bigDecimal, usd, null, false);
                        } catch (Throwable e) {
                            CrashShieldHandler.a(loggerImpl, e);
                        }
                    }
                } catch (Throwable e) {
                    CrashShieldHandler.a(loggerImpl, e);
                }
            }
        }
        String status = project.status;
        Intent intent;
        // equals is called on project.status, so a null status throws. Projects in status A or AN
        // with unconfirmed items go to the review screen carrying the whole project; all others
        // use OrderItem.createProjectIntent.
        if ((status.equals("A") || status.equals("AN")) && project.hasUnconfirmedItems()) {
            intent = new Intent(activity, ReviewUpdatedCargoItemsActivity.class);
            intent.putExtra("extra.PROJECT", project);
        } else {
            // projectId comes from the listener's constructor, not from the fetched project.
            intent = OrderItem.createProjectIntent(activity, status, projectId, project.pricingModel);
        }
        // With FLAG_ACTIVITY_CLEAR_TOP, if the target screen is already in the task, the
        // activities above it are finished rather than stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityWithTransition(intent);
    }
}
