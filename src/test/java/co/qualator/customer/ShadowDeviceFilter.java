package co.qualator.customer;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Lets android.widget.Filter filter on its own worker thread and publish on the main thread, as on a device (Robolectric's
 * default shadow filters on the calling thread, where the app's Places and catalogue searches may not block).
 */
@Implements(Filter.class)
public class ShadowDeviceFilter {
}
