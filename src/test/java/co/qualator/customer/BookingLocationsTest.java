/*
 * Drives the booking's locations page on the main screen, and the address picker it opens, against
 * the stub server. Each test resets the server store and then works through the screen as a person
 * would. `pickAddress` chains a tap on a row or the add button, the picker activity started from
 * that tap, a Places search and the saved result handed back to the main screen. The tests then
 * read the outcome from the page's adapter rows and from a fresh `Booking` built on the same
 * activity. Tests use `tap` rather than `performClick` on page controls, so taps are spaced past
 * the page's guard against quick repeats.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import co.qualator.customer.models.Booking;
import co.qualator.customer.models.LocationRow;
import co.qualator.shared_resources.models.PlaceInfo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.Store;

/** J12 promo link, J13 route locations, J14 one address; the rule of at least two locations. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceFilter.class)
public class BookingLocationsTest {

    @Before
    public void setUp() throws Exception {
        // The server is started before the store is reset, so every test begins with no vouchers,
        // accounts or projects left by an earlier test.
        AppRun.server();
        Store.reset();
    }

    static MainActivity mainScreen() {
        // `setup()` runs the activity through create, start and resume; the settle then lets the
        // locations fragment attach and fill its starting rows before a test reads them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle(300);
        return main;
    }

    static LocationsFragment page(MainActivity main) {
        // The locations fragment is found by a tag that is the string form of its drawer item id,
        // so this returns null if the page was added under any other tag.
        return (LocationsFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_locations));
    }

    static View row(MainActivity main, int index) {
        // Row 0 is the first location and row 1 the second; row 2 only exists after the add button
        // has been used.
        return ((RecyclerView) page(main).getView().findViewById(R.id.recyclerView)).I(index).itemView;
    }

    /** A tap a while after the last one (the page ignores taps closer than 600 ms). */
    static void tap(View view) {
        // Idling the main looper one second moves the clock past the 600 ms window, so two taps in
        // a row within a test are never dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        AppRun.settle(200);
    }

    /** Opens the address screen from a row or the add button, searches Places, takes the first answer and saves it. */
    static void pickAddress(MainActivity main, View opener, String query) throws Exception {
        tap(opener);
        // The started intent is kept so that `returnResult` can later answer the same request the
        // page made.
        Intent started = AppRun.nextStarted();
        SelectLocationActivity pick = (SelectLocationActivity) AppRun.start(started);
        // The first row also asks for the location permission; the person leaves that dialog unanswered.
        while (AppRun.nextStarted() != null) {
            continue;
        }
        pick.addressInput.setText(query);
        // The half-second settle gives the stubbed Places search time to answer before the first
        // suggestion is clicked at position 0.
        AppRun.settle(500);
        pick.addressInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppRun.settle(300);
        pick.findViewById(R.id.save_location_button).performClick();
        // Delivers the picker's result to the main screen as the answer to the original request,
        // which puts the saved address into the tapped row.
        AppRun.returnResult(main, started, pick);
    }

    @Test
    public void branchPromoLinkGivesTheBookingItsDiscount() throws Exception {
        // An AMOUNT voucher of 20 is what gives the "$20 off" title checked below.
        Store.addVoucher("SPRING20", "AMOUNT", 20);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/book?promo_code=SPRING20"));
        // The splash screen reads the promo code from the link's query parameter and stores it on
        // the booking; only the splash screen is given the link.
        Robolectric.buildActivity(SplashScreenActivity.class, link).setup();
        AppRun.settle(300);
        // Branch's auto deep link opens the main screen.
        MainActivity main = (MainActivity) AppRun.start(AppRun.nextStarted());
        AppRun.settle(500);

        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).startsWith("Here's $20 off"));
        // Building a new `Booking` reads the stored state back, so this shows the promo code
        // outlived the splash screen.
        assertEquals("SPRING20", new Booking(main).getPromoCode());
    }

    @Test
    public void routeFromEmptyMainScreenGoesOnToCargo() throws Exception {
        MainActivity main = mainScreen();
        pickAddress(main, row(main, 0), "Harbor View");
        Booking booking = new Booking(main);
        // The first saved address alone already sets the booking's time zone and zone id, before
        // any second location exists.
        assertEquals("America/Los_Angeles", booking.getTimeZoneId());
        assertEquals(1, booking.getZoneId());
        pickAddress(main, row(main, 1), "Mission Street");
        pickAddress(main, page(main).getView().findViewById(R.id.addButton), "Dogpatch");
        // After the add button there are three rows, and only the added third row shows a remove
        // button.
        assertEquals(3, page(main).adapter.rows.size());
        View remove = row(main, 2).findViewById(R.id.removeButton);
        assertEquals(View.VISIBLE, remove.getVisibility());
        tap(remove);
        assertEquals(2, page(main).adapter.rows.size());

        tap(page(main).getView().findViewById(R.id.okButton));
        AppRun.settle(500);

        // With two locations left, OK moves on to the cargo step.
        assertEquals(CargoItemsActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        booking = new Booking(main);
        assertEquals(2, booking.getLocations().size());
        assertTrue(booking.getLocations().get(0).getFormattedAddress().contains("120 Harbor Lane"));
        // A positive distance shows the route between the two saved addresses was estimated once
        // OK was pressed.
        assertTrue(booking.getEstimatedDistanceInMiles() > 0);
    }

    @Test
    public void addressFromTheMapCentreKeepsStairsAndNotes() throws Exception {
        MainActivity main = mainScreen();
        tap(row(main, 1));
        Intent started = AppRun.nextStarted();
        SelectLocationActivity pick = (SelectLocationActivity) AppRun.start(started);
        // Moving the camera to a point makes the picker look up the address at the map centre; the
        // 800 ms settle waits for that lookup to fill the input.
        pick.map2.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.7584, -122.3881), 16));
        AppRun.settle(800);
        assertTrue(pick.addressInput.getText().toString().contains("901 Pier Road"));
        View stairsRow = pick.findViewById(R.id.address_details_layout);
        assertFalse(stairsRow.isShown());
        // Each click on the apartment row toggles it. Turning it on reveals the stairs and
        // elevator rows.
        pick.findViewById(R.id.apartment_row).performClick();
        // With the elevator on, the flights are set to 0 and the increment button is disabled.
        pick.findViewById(R.id.elevator_row).performClick();
        assertEquals("0", ((EditText) pick.findViewById(R.id.stairs_flights_input)).getText().toString());
        assertFalse(pick.findViewById(R.id.stairs_increment_button).isEnabled());
        pick.findViewById(R.id.elevator_row).performClick();
        assertTrue(pick.findViewById(R.id.stairs_increment_button).isEnabled());
        // Turning the apartment row off hides the stairs and elevator rows but keeps the notes
        // input; the next click shows the stairs again.
        pick.findViewById(R.id.apartment_row).performClick();
        assertFalse(stairsRow.isShown() || pick.findViewById(R.id.elevator_row).isShown());
        assertTrue(pick.findViewById(R.id.additional_info_input).isShown() && pick.findViewById(R.id.apartment_row).isShown());
        pick.findViewById(R.id.apartment_row).performClick();
        assertTrue(stairsRow.isShown());
        // A single increment here leads to the 2 flights asserted on the saved place.
        pick.findViewById(R.id.stairs_increment_button).performClick();
        ((EditText) pick.findViewById(R.id.additional_info_input)).setText("Gate code 12");
        pick.findViewById(R.id.save_location_button).performClick();
        AppRun.returnResult(main, started, pick);

        // Row 1 is the row the picker was opened from, so the saved stairs count and notes land on
        // the second location.
        LocationRow saved = page(main).adapter.rows.get(1);
        PlaceInfo info = saved.location.getPlaceInfo();
        assertEquals(2, info.getStairsFlightsCount());
        assertEquals("Gate code 12", info.getAdditionalInfo());
        assertTrue(((EditText) row(main, 1).findViewById(R.id.editText)).getText().toString().contains("901 Pier Road"));
    }

    @Test
    public void fewerThanTwoLocationsStopTheBooking() throws Exception {
        MainActivity main = mainScreen();
        pickAddress(main, row(main, 0), "Harbor View");
        tap(page(main).getView().findViewById(R.id.okButton));
        // With one location, OK starts nothing and instead marks the empty second row with an
        // error.
        assertNull(AppRun.nextStarted());
        assertEquals("Enter location 2 of 2", String.valueOf(((TextInputLayout) row(main, 1).findViewById(R.id.hintLayout)).getError()));

        // The summary screen applies the same two-location rule on its own: a route seeded with
        // one place brings up a dialog there too.
        AppRun.seedRoute("p1");
        Robolectric.buildActivity(BookingSummaryActivity.class).setup();
        assertEquals("Go back and enter at least initial and final locations.",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
