// Stand-in for AndroidX ActivityOptionsCompat: framework ActivityOptions (a = scene transition without shared views, b = scale-up from a view, d = toBundle).
package androidx.core.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;

public class ActivityOptionsCompat {
    private final ActivityOptions options;

    private ActivityOptionsCompat(ActivityOptions options) {
        this.options = options;
    }

    /** makeSceneTransitionAnimation(activity) with no shared elements */
    public static ActivityOptionsCompat a(Activity activity) {
        return new ActivityOptionsCompat(ActivityOptions.makeSceneTransitionAnimation(activity));
    }

    /** makeScaleUpAnimation(view, 0, 0, width, height) */
    public static ActivityOptionsCompat b(View source, int width, int height) {
        return new ActivityOptionsCompat(ActivityOptions.makeScaleUpAnimation(source, 0, 0, width, height));
    }

    @SafeVarargs
    public static ActivityOptionsCompat makeSceneTransitionAnimation(Activity activity, Pair<View, String>... sharedElements) {
        // A null sharedElements array throws here; AndroidX hands null on to the framework.
        android.util.Pair<View, String>[] pairs = new android.util.Pair[sharedElements.length];
        for (int i = 0; i < sharedElements.length; i++) {
            pairs[i] = android.util.Pair.create(sharedElements[i].first, sharedElements[i].second);
        }
        return new ActivityOptionsCompat(ActivityOptions.makeSceneTransitionAnimation(activity, pairs));
    }

    public Bundle toBundle() {
        return options.toBundle();
    }

    /** toBundle */
    public Bundle d() {
        return toBundle();
    }
}
