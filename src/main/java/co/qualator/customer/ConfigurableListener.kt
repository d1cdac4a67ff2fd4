/*
 * One class serves three callback roles, and the constructor used decides which one applies:
 * Sentry options setup, a location result for SelectLocationActivity, and filter-result visibility
 * for a Group and a Button. The fields first and second hold untyped objects whose types differ
 * per constructor. Each callback casts them, so calling it on an instance built by another
 * constructor throws ClassCastException.
 */
package co.qualator.customer

import android.app.Application
import android.location.Location
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.Group

import co.qualator.shared_resources.BaseActivity
import co.qualator.shared_resources.SelectCargoItemsActivity
import co.qualator.shared_resources.adapters.CargoItemAutocompleteRecyclerViewAdapter

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

import io.sentry.Sentry
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.fragment.FragmentLifecycleIntegration

class ConfigurableListener : BaseActivity.OnGetLastLocationListener,
    CargoItemAutocompleteRecyclerViewAdapter.OnPublishFilteredResultsListener,
    Sentry.OptionsConfiguration<SentryAndroidOptions> {

    @JvmField
    val testMode: Boolean
    /**
     * Holds the release string, the Group or the SelectLocationActivity, depending on the
     * constructor; second holds the Application, the Button or the GoogleMap.
     */
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?

    constructor(application: Application?, release: String?, testMode: Boolean) {
        this.testMode = testMode
        this.first = release
        this.second = application
    }

    constructor(group: Group?, button: Button?, testMode: Boolean) {
        this.first = group
        this.second = button
        this.testMode = testMode
    }

    constructor(activity: SelectLocationActivity?, testMode: Boolean, map: GoogleMap?) {
        this.first = activity
        this.testMode = testMode
        this.second = map
    }

    override fun onLocation(location: Location?) {
        first as SelectLocationActivity
        second as GoogleMap

        // The map moves only when a fix exists, the location row has no location yet and the
        // trimmed address input is blank. A chosen location or a typed address is therefore left
        // as is.
        if (location != null) {
            if (first.locationRow.location == null) {
                if (first.addressInput.text.toString().trim { it <= ' ' }.isEmpty()) {
                    val latLng = LatLng(location.latitude, location.longitude)
                    // Fixes outside LocationsFragment.USA_BOUNDS are ignored. In test mode the
                    // camera jumps straight to zoom 15 and cameraMoved is reset to false;
                    // otherwise moveMapTo is called with the same zoom.
                    if (LocationsFragment.USA_BOUNDS.contains(latLng)) {
                        if (testMode) {
                            second.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f))
                            first.cameraMoved = false
                        } else {
                            first.moveMapTo(second, latLng, false, 15.0f)
                        }
                    }
                }
            }
        } else {
            SelectLocationActivity.DEFAULT_CODE
        }
    }

    override fun onPublishFilteredResults(filterLength: Int, filter: String?) {
        first as Group
        second as Button
        // With filter "ab", isVisible is true, so the group hides and the button shows only in
        // test mode. A null or empty filter with filterLength 0 shows the group and hides the
        // button. With an empty filter and filterLength 3, both are hidden.
        val isVisible = (filter != null && filter.isNotEmpty())
        first.setVisibility(if (isVisible || filterLength > 0) View.GONE else View.VISIBLE)
        second.setVisibility(if (isVisible && testMode) View.VISIBLE else View.GONE)
    }

    override fun d(options: SentryAndroidOptions) {
        first as String
        second as Application
        // Test mode overrides the DSN and selects the development environment; otherwise only the
        // environment is set, to production. Both paths set the release from first and add a
        // FragmentLifecycleIntegration for the Application with both flags true.
        if (testMode) {
            options.setDsn("")
            options.setEnvironment("development")
        } else {
            options.setEnvironment("production")
        }
        options.setRelease(first)
        options.addIntegration(FragmentLifecycleIntegration(second, true, true))
    }

}
