/*
 * Robolectric tests of the booking steps that follow the route: the cargo list, the cargo
 * catalogue and its item editor, the vehicle choice and the equipment choice. Each test seeds a
 * route into the app's preferences through AppRun.seedRoute, sometimes with cargo, then builds the
 * screen under test and drives its views. Results pass between screens through receiveResult or
 * AppRun.returnResult, in place of a real host. Checks read the saved state back through a new
 * Booking on the same context, and read the next screen from the popped start intent.
 * ShadowDeviceFilter is installed for every test in the class.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import co.qualator.customer.models.Booking;
import co.qualator.customer.models.Vehicle;
import co.qualator.shared_resources.EditCargoItemActivity;
import co.qualator.shared_resources.SelectCargoItemsActivity;
import co.qualator.shared_resources.models.CargoItem;
import co.qualator.shared_resources.models.Equipment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.Store;

/** J15 cargo list with notes and files, J16 catalogue cargo, J17 one cargo item, J18 vehicle, J19 equipment; the rule of some cargo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceFilter.class)
public class BookingCargoAndVehicleTest {

    /**
     * Resets the Store before each test so data from an earlier test does not carry over.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.server();
        Store.reset();
    }

    /**
     * A catalogue sofa with id 1 and the given quantity; every other constructor value is the same
     * in all tests.
     */
    static CargoItem sofas(int quantity) {
        return new CargoItem(1L, null, quantity, "Sofa", "sofa", null, null, 0L, 0L, 1, 2);
    }

    /** A route with two sofas going from its first to its second address. */
    static Booking routeWithCargo() {
        Booking booking = AppRun.seedRoute("p1", "p2");
        // singletonList cannot be changed, so it is copied into an ArrayList before the booking
        // keeps it.
        booking.setCargoItems(new ArrayList<>(Collections.singletonList(sofas(2))));
        return booking;
    }

    /**
     * Builds any activity with its default intent through create, start and resume, then settles
     * 500 ms for its loading work.
     */
    static <T extends Activity> T screen(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        AppRun.settle(500);
        return activity;
    }

    static View rowOf(Activity activity, int listId, int index) {
        return ((RecyclerView) activity.findViewById(listId)).I(index).itemView;
    }

    @Test
    public void cargoWithNotesAndAFileGoesOnToTheVehicle() throws Exception {
        AppRun.seedRoute("p1", "p2");
        CargoItemsActivity cargo = screen(CargoItemsActivity.class);
        cargo.findViewById(R.id.btn_add_cargo_item).performClick();
        Intent catalogue = AppRun.nextStarted();
        // Skips the catalogue screen by handing the cargo screen a result with two sofas under
        // extra.CARGO_ITEMS, as the catalogue would return it.
        shadowOf(cargo).receiveResult(catalogue, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra.CARGO_ITEMS", new ArrayList<>(Collections.singletonList(sofas(2)))));
        AppRun.settle(200);

        cargo.findViewById(R.id.ib_pick_file).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.pdf_picker));
        Intent picker = AppRun.nextStarted();
        File pdf = File.createTempFile("inventory", ".pdf");
        // The temp file starts with a PDF header line and is returned to the screen as a file URI.
        Files.write(pdf.toPath(), "%PDF-1.4 inventory".getBytes());
        shadowOf(cargo).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        AppRun.settle(800);
        // After settling, the picked PDF is the only entry in the files adapter.
        assertEquals(1, cargo.filesAdapter.files.size());

        cargo.findViewById(R.id.ib_pick_file).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.photos_picker));
        File photo = File.createTempFile("sofa", ".png");
        // A 40 by 30 all-red PNG, so the thumbnail can be checked by its colour.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cargo).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppRun.settle(800);
        // Row 1 is the photo because the PDF took row 0.
        ImageView thumbnail = rowOf(cargo, R.id.rv_files, 1).findViewById(R.id.item_image_iv);
        int pixel = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0);
        // A range rather than exact red allows for the decoding and scaling of the thumbnail.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);

        ((EditText) cargo.findViewById(R.id.et_user_location)).setText("Sofas are in the basement");
        ((CheckBox) cargo.findViewById(R.id.check_box)).setChecked(true);
        cargo.findViewById(R.id.btn_submit).performClick();
        // forward pops the vehicle screen's intent, pauses the cargo screen and builds the next
        // screen, so whatever the cargo screen stores on the way out can be read back.
        Activity next = AppRun.forward(cargo);

        assertTrue(next instanceof VehicleSelectorActivity);
        Booking booking = new Booking(cargo);
        assertEquals(2, booking.getCargoItems().get(0).getQuantity());
        assertEquals("Sofas are in the basement", booking.getItemsAdditionalInfo());
        // The stored file path lies under pdfs_cache, not at the temp file's own location.
        assertTrue(booking.getFiles().get(0).contains("pdfs_cache"));
    }

    @Test
    public void noCargoKeepsTheNextStepClosed() {
        AppRun.seedRoute("p1", "p2");
        CargoItemsActivity cargo = screen(CargoItemsActivity.class);
        ((CheckBox) cargo.findViewById(R.id.check_box)).setChecked(true);

        // Ticking the box is not enough without cargo: the error text shows and submit stays
        // disabled.
        assertEquals("Enter all items to be moved.", cargo.errorView.getText().toString());
        assertFalse(cargo.submitButton.isEnabled());
    }

    @Test
    public void catalogueItemIsChosenWithItsQuantity() throws Exception {
        AppRun.seedRoute("p1", "p2");
        CargoItemsActivity cargo = screen(CargoItemsActivity.class);
        cargo.findViewById(R.id.btn_add_cargo_item).performClick();
        Intent opened = AppRun.nextStarted();
        SelectCargoItemsActivity catalogue = (SelectCargoItemsActivity) AppRun.start(opened);
        // Searching filters the catalogue; the settle gives the filter time to publish its
        // results.
        catalogue.searchView.setQuery("sofa", false);
        AppRun.settle(1000);
        assertEquals("Sofa", catalogue.adapter.filteredItems.get(0).name);
        ((EditText) findList(catalogue.getWindow().getDecorView()).I(0).itemView
                .findViewById(co.qualator.shared_resources.R.id.edittext_quantity)).setText("2");
        // Typing a quantity into a row selects that item with the typed count.
        assertEquals(2, catalogue.adapter.selectedItems.get(0).getQuantity());

        findList(catalogue.getWindow().getDecorView()).I(0).itemView.performClick();
        Intent editor = AppRun.nextStarted();
        EditCargoItemActivity edit = (EditCargoItemActivity) AppRun.start(editor);
        ((EditText) edit.findViewById(R.id.quantityEditText)).setText("3");
        edit.findViewById(R.id.saveButton).performClick();
        // The editor's saved quantity of 3 replaces the selected sofa instead of adding a second
        // entry, so the list stays at one item.
        AppRun.returnResult(catalogue, editor, edit);
        assertEquals(1, catalogue.adapter.selectedItems.size());

        AppRun.click(catalogue.getWindow().getDecorView(), "Done");
        // Done hands the selection back to the cargo screen, which then shows the sofa with the
        // edited quantity 3.
        AppRun.returnResult(cargo, opened, catalogue);

        CargoItem chosen = (CargoItem) cargo.cargoItemsAdapter.items.get(0);
        assertEquals("Sofa", chosen.getName());
        assertEquals(3, chosen.getQuantity());
    }

    /** The catalogue's result list (the screen builds its views in code). */
    static RecyclerView findList(View view) {
        // Depth-first; the loop condition itself checks for a ViewGroup, so a leaf view runs no
        // iterations and yields null.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void editedCargoItemReplacesItsRow() throws Exception {
        routeWithCargo();
        CargoItemsActivity cargo = screen(CargoItemsActivity.class);
        rowOf(cargo, R.id.rv_items, 0).findViewById(R.id.button_edit).performClick();
        Intent editor = AppRun.nextStarted();
        EditCargoItemActivity edit = (EditCargoItemActivity) AppRun.start(editor);
        // The editor locks the item's name; one plus click takes the seeded quantity of 2 to 3.
        assertFalse(edit.findViewById(R.id.nameEditText).isEnabled());
        edit.findViewById(R.id.quantityPlusButton).performClick();
        edit.findViewById(R.id.saveButton).performClick();
        AppRun.returnResult(cargo, editor, edit);

        // The edited item replaces its row rather than being appended.
        assertEquals(1, cargo.cargoItemsAdapter.items.size());
        assertEquals(3, ((CargoItem) cargo.cargoItemsAdapter.items.get(0)).getQuantity());
    }

    @Test
    public void vehicleNeedsTheHelperChoiceThenLeadsToEquipment() throws Exception {
        routeWithCargo();
        VehicleSelectorActivity vehicles = screen(VehicleSelectorActivity.class);
        assertEquals(4, vehicles.pagerAdapter.vehicles.size());
        // With no helper choice made, OK only shows the hint and starts nothing.
        vehicles.findViewById(R.id.ok_button).performClick();
        assertEquals(View.VISIBLE, vehicles.hintText.getVisibility());
        assertNull(AppRun.nextStarted());

        // Clicking the vehicles view makes the choice, so the second OK starts the equipment
        // screen.
        vehicles.findViewById(R.id.vehicles).performClick();
        AppRun.settle(500);
        vehicles.findViewById(R.id.ok_button).performClick();

        assertEquals(EquipmentSelectorActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        Booking booking = new Booking(vehicles);
        assertEquals(1, booking.getPrimaryVehicle().getId());
        assertEquals(15, booking.getSecondVehicle().getId());

        // With an empty vehicle list, getSelectedVehicle returns null rather than failing.
        vehicles.pagerAdapter.vehicles = new ArrayList<>();
        assertNull(VehicleSelectorActivity.VehiclePagerAdapter.getSelectedVehicle(vehicles.pagerAdapter));
    }

    @Test
    public void equipmentOfTheZoneIsChosenForTheSummary() throws Exception {
        Booking booking = routeWithCargo();
        // Stores the vehicles as a two-element JSON array, the Store's vehicle 1 and null, written
        // with the booking's own Gson.
        booking.prefs.edit().putString("vehicles", booking.gson.toJson(
                new Vehicle[] {new Vehicle(new JSONObject(Store.vehicleById(1))), null})).apply();
        EquipmentSelectorActivity equipment = screen(EquipmentSelectorActivity.class);
        // The screen lists three equipment items for the zone that seedRoute stored.
        assertEquals(3, equipment.adapter.items.size());
        // Clicking row 1 checks only the second item; row 0 stays unchecked in the stored list.
        rowOf(equipment, R.id.recyclerView, 1).performClick();
        equipment.findViewById(R.id.button_action).performClick();

        assertEquals(BookingSummaryActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        List<Equipment> chosen = new Booking(equipment).getEquipment();
        assertTrue(chosen.get(1).isChecked());
        assertFalse(chosen.get(0).isChecked());
    }
}
