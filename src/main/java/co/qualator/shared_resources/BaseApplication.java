/*
 * Process-wide startup setup for an app class to extend. When testMode is set, it applies test
 * settings and switches WebServerUtil to a staging domain. It then initialises Firebase and the
 * Branch SDK, tags analytics with an environment value and, on Android 8.0 and later, registers
 * two notification channels named in string resources. Subclasses supply an AppMetadata, which
 * derives the platform name, version name and a user agent string.
 */
package co.qualator.shared_resources;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.WebServerUtil;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;
import io.branch.referral.BranchUtil;

public abstract class BaseApplication extends Application {

    /**
     * Set only by the constructor, which gives false. It chooses between test and release settings
     * in onCreate.
     */
    public final boolean testMode;

    public BaseApplication() {
        testMode = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (testMode) {
            BranchUtil.a = true;
            if (!TextUtils.isEmpty("enableTestMode has been changed. It now uses the test key but will not log or randomize the device IDs. If you wish to enable logging, please invoke enableLogging. If you wish to simulate installs, please see add a Test Device (https://help.branch.io/using-branch/docs/adding-test-devices) then reset your test device's data (https://help.branch.io/using-branch/docs/adding-test-devices#section-resetting-your-test-device-data).")) {
                Log.i("BranchSDK",
                        "enableTestMode has been changed. It now uses the test key but will not log or randomize the device IDs. If you wish to enable logging, please invoke enableLogging. If you wish to simulate installs, please see add a Test Device (https://help.branch.io/using-branch/docs/adding-test-devices) then reset your test device's data (https://help.branch.io/using-branch/docs/adding-test-devices#section-resetting-your-test-device-data).");
            }
            WebServerUtil.defaultDomain = "staging.movingapp.example";
        }

        FirebaseApp.e(this);

        // Sets the "environment" user property
        FirebaseAnalytics.getInstance(this).a.zzO(null, "environment", testMode ? "debug" : "release", false);

        Branch.k(this);

        // NotificationChannel exists only from API 26, so channels are set up only on those
        // versions; older versions have none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            final String channelId = getString(R.string.all_notificationsChannelId);
            final CharSequence name = getString(R.string.all_notificationsChannelName);
            final String deprecatedChannelId = getString(R.string.all_deprecatedNotificationsChannelId);

            NotificationManagerCompat compat = new NotificationManagerCompat(this);
            // High importance lets notifications on this channel make sound and appear as
            // heads-up. VISIBILITY_PRIVATE hides their content on a secure lock screen.
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(ContextCompat.getColor(this, R.color.colorAccent));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            if (deprecatedChannelId != null) {
                compat.c(deprecatedChannelId);
            }
            compat.b(channel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The trip channel repeats the same settings under its own id and has no old id to
            // handle.
            final String channelId = getString(R.string.trip_notificationChannelId);
            final CharSequence name = getString(R.string.trip_notificationChannelName);

            NotificationManagerCompat compat = new NotificationManagerCompat(this);
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(ContextCompat.getColor(this, R.color.colorAccent));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            compat.b(channel);
        }
    }

    /**
     * Each concrete app class supplies its own AppMetadata.
     */
    public abstract AppMetadata getAppMetadata();

    public static class AppMetadata {
        public final String platform, versionName, userAgent, instanceId;

        public AppMetadata(Context context, String instanceId) {
            String packageName = context.getPackageName();
            PackageInfo info = null;

            try {
                PackageManager manager = context.getPackageManager();
                info = manager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                CrashReportHandler.Companion.logException(getClass(), e);
            }

            // Every package other than co.qualator.customer reports as "android_driver".
            this.platform = packageName.equals("co.qualator.customer") ? "android_customer" : "android_driver";
            // If the package lookup failed, versionName is "unknown" and the code stays 0. A
            // non-customer package then gets the user agent "android_driver unknown(0)", with no
            // space before the parenthesis.
            int code = 0;
            if (info != null) {
                this.versionName = info.versionName;
                code = info.versionCode;
            } else versionName = "unknown";
            this.userAgent = platform + " " + versionName + "(" + code + ")";
            this.instanceId = instanceId;
        }
    }

}
