// Stand-in for AndroidX SupportMenuInflater: the framework MenuInflater.
package androidx.appcompat.view;

import android.content.Context;
import android.view.MenuInflater;

/**
 * Menu attributes in the app namespace, such as showAsAction, are not read here, unlike AndroidX.
 */
public class SupportMenuInflater extends MenuInflater {
    public SupportMenuInflater(Context context) {
        super(context);
    }
}
