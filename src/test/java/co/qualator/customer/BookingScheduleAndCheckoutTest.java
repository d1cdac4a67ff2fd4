/*
 * Runs the later booking steps — schedule, estimate, price breakdown, checkout and booking —
 * against the stub server, plus the cancellation policy, terms and all-locations map reached from
 * them. Most tests start from `readyBooking`, which writes the route, cargo and vehicle straight
 * into the booking's shared preferences, so the summary and checkout screens open as if the
 * earlier steps were done. One test instead walks the whole flow from an empty main screen using
 * the locations helpers in `BookingLocationsTest`. `schedule` drives the date picker and the time
 * drop-down the way a person does. The settle waits after it let the estimate request finish.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import co.qualator.customer.models.Booking;
import co.qualator.customer.models.Vehicle;
import co.qualator.shared_resources.ProjectLocationsActivity;
import co.qualator.shared_resources.SelectCargoItemsActivity;
import co.qualator.shared_resources.EditCargoItemActivity;
import co.qualator.shared_resources.TermsAndConditionsActivity;
import co.qualator.shared_resources.models.GeoCoordinates;
import co.qualator.shared_resources.models.SimpleDate;
import co.qualator.shared_resources.models.SimpleTime;
import co.qualator.shared_resources.views.DropDownEditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import stubserver.Store;

/**
 * J20 schedule and estimate, J21 price breakdown, J22 checkout and book (the whole booking from an empty main screen),
 * J23 cancellation policy, J41 locations map, J42 terms; the rules of a vehicle, a date not past and a known promo code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceFilter.class)
public class BookingScheduleAndCheckoutTest {

    @Before
    public void setUp() throws Exception {
        // Starting the server before the store reset means each test sees only the vouchers,
        // accounts and projects it adds itself.
        AppRun.server();
        Store.reset();
    }

    /** The booking as the equipment step leaves it: the route, two sofas and a pickup truck. */
    static Booking readyBooking(String... places) throws Exception {
        // `seedRoute` stores the given place ids as the booking's locations and returns the
        // booking over the same preferences, so the writes below reach the screens opened
        // afterwards.
        Booking booking = AppRun.seedRoute(places);
        booking.setCargoItems(new ArrayList<>(Collections.singletonList(BookingCargoAndVehicleTest.sofas(2))));
        // The vehicles are stored as a two-slot array of vehicle 1 and null, so the second slot
        // holds no vehicle.
        booking.prefs.edit().putString("vehicles", booking.gson.toJson(
                new Vehicle[] {new Vehicle(new JSONObject(Store.vehicleById(1))), null})).apply();
        return booking;
    }

    /** A day at least two days ahead in the booking's zone that falls on a weekend or not. */
    static Calendar day(boolean weekend) {
        // Days are counted in the booking's zone, not the device's, so "two days ahead" matches
        // the dates the summary screen allows.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
        day.add(Calendar.DAY_OF_MONTH, 2);
        // Steps one day at a time until the day's weekend status matches the one asked for. For
        // example, starting from a Thursday, two days ahead is Saturday: with weekend true that
        // day is kept, and with weekend false it moves on through Sunday to Monday.
        while ((day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) != weekend) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return day;
    }

    /** Picks the date in the date picker and the hour in the time list, as a person does. */
    static void schedule(BookingSummaryActivity summary, Calendar day, int hour) {
        summary.startDateInput.performClick();
        // The date is set on the dialog and confirmed with its positive button, so the screen's
        // own date listener runs just as it does for a person.
        summary.datePickerDialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        summary.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(300);
        DropDownEditText time = summary.startTimeInput;
        time.performClick();
        List<?> items = time.adapter.items;
        // The time list is scanned for the entry on the exact hour; entries with a null value are
        // passed over, and if no entry matches nothing is picked.
        for (int i = 0; i < items.size(); i++) {
            SimpleTime value = (SimpleTime) ((DropDownEditText.Item) items.get(i)).value;
            if (value != null && value.getHour() == hour && value.getMinute() == 0) {
                time.popup.E.onItemClick(null, null, i, 0);
                break;
            }
        }
        // The long settle gives the estimate request, and any dialog it leads to, time to
        // complete.
        AppRun.settle(1500);
    }

    static BookingSummaryActivity summary() {
        BookingSummaryActivity summary = Robolectric.buildActivity(BookingSummaryActivity.class).setup().get();
        AppRun.settle(300);
        return summary;
    }

    static CheckoutActivity checkout() {
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        // Checkout loads more on start than the summary screen, so it waits longer before a test
        // reads it.
        AppRun.settle(800);
        return checkout;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static ClickableSpan span(CheckoutActivity checkout, int index) {
        TextView terms = checkout.findViewById(R.id.termsText);
        // Returns the clickable link at the given position in the terms text; tests rely on a
        // fixed order of the links.
        return ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[index];
    }

    @Test
    public void weekendEveningAsksForTheHigherRateThenEstimates() throws Exception {
        readyBooking("p1", "p2");
        BookingSummaryActivity summary = summary();
        schedule(summary, day(true), 21);

        // A weekend day at 21:00 brings up the higher-rate dialog; the estimate shown after it is
        // accepted uses a multiplier of 1.25.
        assertEquals("Price increase at this date and time", String.valueOf(shadowOf(dialog()).getTitle()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(1000);
        assertEquals(1.25f, summary.priceMultiplier, 0.001f);
        assertTrue(summary.priceValueView.getText().toString().startsWith("$"));
        summary.findViewById(R.id.summary_continue_button).performClick();

        assertEquals(CheckoutActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void startTimesNameTheBookingZoneAsOnTheChosenDay() throws Exception {
        readyBooking("p1", "p2");
        TimeZone device = TimeZone.getDefault();
        // The device zone is set to UTC so that any zone shown must come from the booking's zone.
        // The original default is put back in `finally` because the JVM default zone outlasts the
        // test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            for (int month : new int[] {Calendar.DECEMBER, Calendar.JULY}) {
                Calendar day = day(false);
                // Moving a year ahead before setting the month keeps both the December and the
                // July dates in the future, whatever today's date is.
                day.add(Calendar.YEAR, 1);
                day.set(Calendar.MONTH, month);
                day.set(Calendar.DAY_OF_MONTH, 15);
                while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                BookingSummaryActivity summary = summary();
                schedule(summary, day, 10);
                // The same 10:00 start is labelled PDT in July and PST in December, because the
                // label follows daylight saving on the chosen date and not on today's date.
                String zone = month == Calendar.JULY ? " PDT" : " PST";
                assertTrue(summary.startTimeInput.getText().toString().endsWith(zone));
                assertTrue(((DropDownEditText.Item) summary.startTimeInput.adapter.items.get(0)).label.endsWith(zone));
            }
            // With the device in the booking's own zone, the label ends at "AM" and carries no
            // zone name.
            TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
            BookingSummaryActivity summary = summary();
            schedule(summary, day(false), 11);
            assertTrue(summary.startTimeInput.getText().toString().endsWith("AM"));
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void priceTapShowsTheBreakdownOfTheEstimate() throws Exception {
        readyBooking("p1", "p2");
        BookingSummaryActivity summary = summary();
        schedule(summary, day(false), 10);
        summary.findViewById(R.id.price_container).performClick();
        // `forward` opens the activity the summary started, here the breakdown; the breakdown must
        // then show the same price text as the summary.
        PriceBreakdownActivity breakdown = (PriceBreakdownActivity) AppRun.forward(summary);

        assertFalse(breakdown.isFinishing());
        assertEquals(summary.priceValueView.getText().toString(), breakdown.priceDetailText.getText().toString());

        // An offer estimate shown again once a vehicle is chosen shows the vehicle's amount.
        Booking booking = new Booking(breakdown);
        String vehicles = booking.prefs.getString("vehicles", null);
        // Rewrites the pricing model inside the stored estimate's JSON to "offer" and removes the
        // vehicles. The call to `onResume` then redraws the breakdown from this state.
        booking.prefs.edit().putString("estimatedPrice", booking.prefs.getString("estimatedPrice", "")
                .replaceAll("\"pricingModel\":\"[a-z_]+\"", "\"pricingModel\":\"offer\"")).remove("vehicles").commit();
        breakdown.onResume();
        assertEquals(View.GONE, breakdown.vehicle1Amount.getVisibility());
        // Putting the vehicles back makes the same offer estimate show the vehicle's amount again.
        booking.prefs.edit().putString("vehicles", vehicles).commit();
        breakdown.onResume();
        assertEquals(View.VISIBLE, breakdown.vehicle1Amount.getVisibility());
    }

    @Test
    public void noVehicleGetsNoEstimate() throws Exception {
        Booking booking = readyBooking("p1", "p2");
        // Without the stored vehicles, the summary shows no vehicle and scheduling ends in an
        // "unable to estimate" dialog with no estimate saved.
        booking.prefs.edit().remove("vehicles").apply();
        BookingSummaryActivity summary = summary();
        assertEquals("No vehicle selected yet", ((TextView) summary.findViewById(R.id.vehicle_text)).getText().toString());
        schedule(summary, day(false), 10);

        assertEquals("Unable to estimate price", String.valueOf(shadowOf(dialog()).getTitle()));
        assertNull(new Booking(summary).getEstimatedPrice());
    }

    @Test
    public void datePassedSinceItWasChosenIsRefused() throws Exception {
        Booking booking = readyBooking("p1", "p2");
        Calendar yesterday = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Stores yesterday's date and a 10:00 start directly, as if chosen earlier, so the summary
        // finds the date already past when it opens.
        booking.prefs.edit()
                .putString("startSimpleDate", booking.gson.toJson(new SimpleDate(yesterday.get(Calendar.YEAR),
                        yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))))
                .putString("startSimpleTime", booking.gson.toJson(new SimpleTime("America/Los_Angeles", 10, 0, 0))).apply();
        BookingSummaryActivity summary = summary();

        assertTrue(String.valueOf(summary.startTimeLayout.getError()).startsWith("Enter at minimum "));
        summary.findViewById(R.id.summary_continue_button).performClick();
        // With the date past, continue starts nothing and the error text shows on screen.
        assertNull(AppRun.nextStarted());
        assertTrue(AppRun.texts(summary).stream().anyMatch(text -> text.startsWith("Enter at minimum ")));
    }

    @Test
    public void bookingFromAnEmptyMainScreenReachesTheServer() throws Exception {
        long customer = AppRun.signedIn("Ann", "ann@example.com", "secret123");
        // Giving the account a masked card lets checkout book without sending the person to the
        // payment screen.
        Store.accounts.get(customer).cardMasked = "411111******1111";
        Store.addVoucher("SPRING20", "PERCENT", 10);
        MainActivity main = BookingLocationsTest.mainScreen();
        BookingLocationsTest.pickAddress(main, BookingLocationsTest.row(main, 0), "Harbor View");
        BookingLocationsTest.pickAddress(main, BookingLocationsTest.row(main, 1), "Mission Street");
        BookingLocationsTest.tap(BookingLocationsTest.page(main).getView().findViewById(R.id.okButton));
        AppRun.settle(500);
        // From here each step's button starts the next activity, and `forward` opens it: cargo,
        // vehicle, equipment, summary, checkout.
        CargoItemsActivity cargo = (CargoItemsActivity) AppRun.forward(main);

        cargo.findViewById(R.id.btn_add_cargo_item).performClick();
        Intent opened = AppRun.nextStarted();
        SelectCargoItemsActivity catalogue = (SelectCargoItemsActivity) AppRun.start(opened);
        catalogue.searchView.setQuery("sofa", false);
        AppRun.settle(1000);
        // The first search result is tapped, a quantity of 2 is saved in the editor, and both
        // results travel back in turn: editor to catalogue, then catalogue to cargo.
        BookingCargoAndVehicleTest.findList(catalogue.getWindow().getDecorView()).I(0).itemView.performClick();
        Intent editor = AppRun.nextStarted();
        EditCargoItemActivity edit = (EditCargoItemActivity) AppRun.start(editor);
        ((EditText) edit.findViewById(R.id.quantityEditText)).setText("2");
        edit.findViewById(R.id.saveButton).performClick();
        AppRun.returnResult(catalogue, editor, edit);
        AppRun.click(catalogue.getWindow().getDecorView(), "Done");
        AppRun.returnResult(cargo, opened, catalogue);
        ((CheckBox) cargo.findViewById(R.id.check_box)).setChecked(true);
        cargo.findViewById(R.id.btn_submit).performClick();
        VehicleSelectorActivity vehicles = (VehicleSelectorActivity) AppRun.forward(cargo);

        vehicles.findViewById(R.id.sharedVehicle).performClick();
        AppRun.settle(500);
        vehicles.findViewById(R.id.ok_button).performClick();
        EquipmentSelectorActivity equipment = (EquipmentSelectorActivity) AppRun.forward(vehicles);
        equipment.findViewById(R.id.button_action).performClick();
        BookingSummaryActivity summary = (BookingSummaryActivity) AppRun.forward(equipment);
        schedule(summary, day(false), 10);
        summary.findViewById(R.id.summary_continue_button).performClick();
        CheckoutActivity checkout = (CheckoutActivity) AppRun.forward(summary);
        AppRun.settle(500);

        // The code is typed in lower case yet is stored as "SPRING20", so the server's voucher is
        // matched whatever the case.
        checkout.promoCodeEdit.setText("spring20");
        checkout.findViewById(R.id.continueButton).performClick();
        AppRun.settle(1500);
        // Continue with the terms box unchecked starts nothing and books nothing; checking the box
        // enables the book button.
        assertNull(AppRun.nextStarted());
        assertTrue(Store.projects.isEmpty());
        ((CheckBox) checkout.findViewById(R.id.termsCheckBox)).setChecked(true);
        assertTrue(checkout.bookButton.isEnabled());
        checkout.bookButton.performClick();
        AppRun.settle(1500);

        assertEquals("Order booked", String.valueOf(shadowOf(dialog()).getTitle()));
        // The booked price of $58.50 with the 10 percent voucher is checked both on screen and in
        // the `pricing.estimatedPrice` field of the booking's JSON.
        assertEquals("$58.50", checkout.priceText.getText().toString());
        assertEquals(58.5, new JSONObject(new Booking(checkout).toJson()).getJSONObject("pricing").getDouble("estimatedPrice"), 0.001);
        assertEquals(1, Store.projects.size());
        Store.Project project = Store.projects.values().iterator().next();
        // The one project on the server must belong to the signed-in customer and carry two
        // addresses, the one cargo line and the promo code.
        assertEquals(customer, project.customerId);
        assertEquals(2, project.addresses.size());
        assertEquals(1, project.cargo.size());
        assertEquals("SPRING20", project.promoCode);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(200);
        Intent home = AppRun.nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Confirming the dialog returns to the main screen with the new project's id, read here
        // with 0 as the default for a missing extra.
        assertEquals(project.id, home.getLongExtra("extra.PROJECT_ID", 0));
    }

    @Test
    public void unknownPromoCodeIsRefusedAndNothingIsBooked() throws Exception {
        AppRun.signedIn("Ann", "ann@example.com", "secret123");
        readyBooking("p1", "p2");
        BookingSummaryActivity summary = summary();
        schedule(summary, day(false), 10);
        summary.findViewById(R.id.summary_continue_button).performClick();
        CheckoutActivity checkout = (CheckoutActivity) AppRun.forward(summary);
        AppRun.settle(500);
        // This account has no card, so continue opens the payment method screen instead of
        // booking.
        checkout.findViewById(R.id.continueButton).performClick();
        assertEquals(EditPaymentMethodActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        checkout.promoCodeEdit.setText("NOPE10");
        ((CheckBox) checkout.findViewById(R.id.termsCheckBox)).setChecked(true);
        checkout.bookButton.performClick();
        AppRun.settle(1500);

        assertEquals("Promo code not found", String.valueOf(shadowOf(dialog()).getTitle()));
        // An unknown code is refused: the booking keeps no promo code and the server has no
        // project.
        assertNull(new Booking(checkout).getPromoCode());
        assertTrue(Store.projects.isEmpty());
    }

    @Test
    public void cancellationPolicyShowsTheVehicleFees() throws Exception {
        readyBooking("p1", "p2");
        CheckoutActivity checkout = checkout();
        span(checkout, 5).onClick(checkout.findViewById(R.id.termsText));
        Activity policy = AppRun.forward(checkout);
        AppRun.settle(500);

        String text = ((TextView) policy.findViewById(R.id.policy_content_text)).getText().toString();
        // The fee text is checked against vehicle 1, the pickup truck stored by `readyBooking`.
        assertTrue(text, text.contains("Pickup Truck: $10.00"));
    }

    @Test
    public void termsOpenInTheViewer() throws Exception {
        readyBooking("p1", "p2");
        CheckoutActivity checkout = checkout();
        span(checkout, 3).onClick(checkout.findViewById(R.id.termsText));
        TermsAndConditionsActivity terms = (TermsAndConditionsActivity) AppRun.forward(checkout);

        assertEquals("https://vendor.example/full-screen-customer-terms-of-service/", shadowOf(terms.webView).getLastLoadedUrl());
    }

    @Test
    public void allLocationsShowOnTheMapPageByPage() throws Exception {
        Booking booking = readyBooking("p1", "p2", "p6");
        BookingSummaryActivity summary = summary();
        summary.findViewById(R.id.show_all_locations_button).performClick();
        ProjectLocationsActivity map = (ProjectLocationsActivity) AppRun.forward(summary);
        AppRun.settle(500);
        // Three seeded places give three pages; the ">" control moves to page 1, and the map
        // camera then centres on the second location.
        assertEquals(3, map.locationsAdapter.getItemCount());

        AppRun.click(map.getWindow().getDecorView(), ">");
        assertEquals(1, map.viewPager.getCurrentItem());
        GeoCoordinates second = booking.getLocations().get(1).getGeoCoordinates();
        assertEquals(second.latitude, map.locationsAdapter.map.getCameraPosition().target.latitude, 1e-6);
    }
}
