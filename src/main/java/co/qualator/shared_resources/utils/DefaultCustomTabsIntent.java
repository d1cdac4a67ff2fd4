/*
 * Finds a package that offers the Custom Tabs service and starts VIEW intents aimed at it.
 * bindCustomTabsService must run first for that package to be known. Until then, or when no
 * package offers the service, openUrl leaves the intent open to any handler.
 */
package co.qualator.shared_resources.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Opens web pages in a Custom Tab of the browser that offers the Custom Tabs service, or in any
 * browser when none does.
 */
public final class DefaultCustomTabsIntent {

    /**
     * Fixed action and extra names of the Custom Tabs protocol, which browsers match on.
     */
    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
    private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public final Activity activity;
    @Nullable
    public String packageName;
    @Nullable
    public Uri likelyUrl;
    @Nullable
    public List<Bundle> otherLikelyUrls;

    public DefaultCustomTabsIntent(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks up the browser that provides the Custom Tabs service and remembers the URL that is
     * likely opened next, with the other likely URLs.
     */
    public void bindCustomTabsService(Uri likelyUrl, @Nullable List<Bundle> otherLikelyUrls) {
        this.likelyUrl = likelyUrl;
        this.otherLikelyUrls = otherLikelyUrls;
        List<ResolveInfo> services = activity.getPackageManager()
                .queryIntentServices(new Intent(ACTION_CUSTOM_TABS_CONNECTION), 0);
        // When several packages offer the service, the first match wins. The null test also covers
        // an empty list.
        packageName = services == null || services.isEmpty() ? null : services.get(0).serviceInfo.packageName;
    }

    public void openUrl(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Bundle extras = new Bundle();
        // A session extra holding a null binder is what marks a VIEW intent as a Custom Tab
        // request, without a bound session.
        extras.putBinder(EXTRA_SESSION, null);
        intent.putExtras(extras);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        // Throws ActivityNotFoundException when nothing handles the URI, including when the chosen
        // package cannot.
        activity.startActivity(intent);
    }
}
