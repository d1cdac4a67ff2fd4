// Stand-in for Sentry Android fragment: FragmentLifecycleIntegration, kept by the options (no tracing here).
package io.sentry.android.fragment;

import android.app.Application;

import io.sentry.Integration;

public final class FragmentLifecycleIntegration implements Integration {
    public final Application application;
    public final boolean enableBreadcrumbs;
    public final boolean enableTracing;

    public FragmentLifecycleIntegration(Application application, boolean enableBreadcrumbs, boolean enableTracing) {
        this.application = application;
        this.enableBreadcrumbs = enableBreadcrumbs;
        this.enableTracing = enableTracing;
    }
}
