/*
 * Screen for adding a cargo item or editing one passed in, returning it to the caller. newIntent
 * packs the item, search query, catalog id, name and route locations into extras, and onCreate
 * reads them back under the same keys. onCreate refuses to build the form with fewer than two
 * locations, fills the fields for add or edit mode, builds pickup and drop-off choices from the
 * location order, wires the quantity and save buttons, then asks the web server for the weight
 * list. The save listener ends the screen through finishWithItem with RESULT_OK, while back press
 * reports DEFAULT_CODE.
 */
package co.qualator.shared_resources;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.CargoItem;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.TextViewUtils;
import co.qualator.shared_resources.views.DropDownEditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class EditCargoItemActivity extends BaseActivity {

    /**
     * Equals RESULT_CANCELED, so a caller sees a back press as a cancelled edit.
     */
    public static final int DEFAULT_CODE = RESULT_CANCELED;

    /**
     * Callers should start this screen through here, since onCreate reads exactly these extra keys
     * and treats missing locations as an error.
     */
    public static Intent newIntent(BaseActivity origin, CargoItem cargoItem,
                                   String cargoItemQuery,
                                   Long cargoItemId, String cargoItemName,
                                   ArrayList<BaseProject.Location> locations) {
        Intent newIntent = new Intent(origin, EditCargoItemActivity.class);
        // The cast selects the Parcelable overload of putExtra, matching the getParcelable read in
        // onCreate.
        newIntent.putExtra("extra.CARGO_ITEM", (Parcelable) cargoItem);
        newIntent.putExtra("extra.CARGO_ITEM_QUERY", cargoItemQuery);
        // A Long argument matches putExtra(String, Serializable) before any unboxing is tried, so
        // a null id is stored as null and onCreate reads it back with get and a Long cast instead
        // of a primitive default.
        newIntent.putExtra("extra.CARGO_ITEM_ID", cargoItemId);
        newIntent.putExtra("extra.CARGO_ITEM_NAME", cargoItemName);
        newIntent.putParcelableArrayListExtra("extra.LOCATIONS", locations);
        return newIntent;
    }

    /**
     * Sends the item back under the same key used for the input item, with RESULT_OK, then
     * finishes the activity, running a return transition if one is set.
     */
    public final void finishWithItem(CargoItem item) {
        Intent data = new Intent();
        data.putExtra("extra.CARGO_ITEM", (Parcelable) item);
        setResult(RESULT_OK, data);
        supportFinishAfterTransition();
    }

    @Override
    public final void onBackPressed() {
        // The result is set before super finishes the activity, so it is the one delivered to the
        // caller.
        setResult(DEFAULT_CODE);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cargo_item);
        CargoItem cargoItem = null;
        String cargoItemQuery = null, cargoItemName = null;
        Long cargoItemId = null;
        ArrayList<BaseProject.Location> locations = null;
        // Extras are null when the activity is started without newIntent; locations then stays
        // null and the guard below stops setup.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cargoItem = extras.getParcelable("extra.CARGO_ITEM");
            cargoItemQuery = extras.getString("extra.CARGO_ITEM_QUERY");
            cargoItemId = (Long) extras.get("extra.CARGO_ITEM_ID");
            cargoItemName = extras.getString("extra.CARGO_ITEM_NAME");
            locations = extras.getParcelableArrayList("extra.LOCATIONS");
        }
        // At least two locations are needed so that pickup and drop-off lists each have a choice.
        // The IllegalArgumentException is only logged, and the method returns before any view is
        // wired.
        if (locations == null || locations.size() < 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertController.AlertParams alertParams = builder.a;
            alertParams.g = "Select initial and final locations first.";
            builder.k(R.string.CloseButtonText, null);
            alertParams.n = new FinishOnDismissListener(this, 0);
            builder.q();
            RuntimeException exception = new IllegalArgumentException(getClass().getSimpleName()
                    + " make use of newIntent() method");
            CrashReportHandler.Companion.logException(getClass(), exception);
            return;
        }
        // Built with this activity, so the weight-list request shows loading and error dialogs.
        CommonHttpConnection connection = new CommonHttpConnection(this);
        TextInputLayout nameTextInputLayout = findViewById(R.id.nameTextInputLayout);
        final EditText nameEditText = findViewById(R.id.nameEditText);
        TextInputLayout quantityTextInputLayout = findViewById(R.id.quantityTextInputLayout);
        final EditText quantityEditText = findViewById(R.id.quantityEditText);
        final ImageButton quantityMinusButton = findViewById(R.id.quantityMinusButton);
        final ImageButton quantityPlusButton = findViewById(R.id.quantityPlusButton);
        TextInputLayout weightTextInputLayout = findViewById(R.id.weightTextInputLayout);
        final DropDownEditText weightDropDownEditText = findViewById(R.id.weightDropDownEditText);
        TextInputLayout pickupTextInputLayout = findViewById(R.id.pickupTextInputLayout);
        DropDownEditText pickupDropDownEditText = findViewById(R.id.pickupDropDownEditText);
        TextInputLayout dropoffTextInputLayout = findViewById(R.id.dropoffTextInputLayout);
        DropDownEditText dropoffDropDownEditText = findViewById(R.id.dropoffDropDownEditText);
        Button saveButton = findViewById(R.id.saveButton);
        TextViewUtils.clearErrorOnTextChange(nameTextInputLayout);
        TextViewUtils.clearErrorOnTextChange(quantityTextInputLayout);
        TextViewUtils.clearErrorOnTextChange(weightTextInputLayout);
        TextViewUtils.clearErrorOnTextChange(pickupTextInputLayout);
        TextViewUtils.clearErrorOnTextChange(dropoffTextInputLayout);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.x(R.drawable.ic_close_white);
        }
        // Edit mode: the name is locked, quantity is shown as text (3 becomes "3"), and the weight
        // field is shown only when the item has an estimated weight.
        if (cargoItem != null) {
            CargoItem.EstimatedWeight estimatedWeight = cargoItem.getEstimatedWeight();
            setTitle(R.string.ActivityLabel_edit_cargo_item_update);
            TextViewUtils.setTextSilently(nameTextInputLayout, cargoItem.getName());
            TextViewUtils.setTextSilently(quantityTextInputLayout,
                    String.valueOf(cargoItem.getQuantity()));
            if (estimatedWeight != null) {
                TextViewUtils.setTextSilently(weightTextInputLayout,
                        estimatedWeight.getWeightText());
                weightTextInputLayout.setVisibility(View.VISIBLE);
            } else {
                weightTextInputLayout.setVisibility(View.GONE);
            }
            nameEditText.setEnabled(false);
            saveButton.setText("Done");
        } else {
            setTitle(R.string.ActivityLabel_edit_cargo_item_add);
            TextViewUtils.setTextSilently(nameTextInputLayout, cargoItemName);
            if (cargoItemId != null) {
                nameEditText.setEnabled(false);
                weightTextInputLayout.setVisibility(View.GONE);
            } else {
                nameEditText.setEnabled(true);
                nameEditText.requestFocus();
                weightTextInputLayout.setVisibility(View.VISIBLE);
            }
            saveButton.setText("Add");
        }

        // The capacities are only sizing hints, locations.size() - 1 when editing and 1 otherwise;
        // both lists grow as items are added.
        ArrayList<DropDownEditText.Item> pickupItems = new ArrayList<>(cargoItem != null ? locations.size() - 1 : 1);
        ArrayList<DropDownEditText.Item> dropoffItems = new ArrayList<>(cargoItem != null ? locations.size() - 1 : 1);

        // Pickup skips the location whose order equals its count (the last stop) and drop-off
        // skips order 1 (the first stop). With orders 1, 2, 3 and count 3, pickup gets 1 and 2,
        // drop-off gets 2 and 3.
        for (int i = 0; i < locations.size(); i++) {
            BaseProject.Location location = locations.get(i);
            int locOrder = location.getOrder();
            int locCount = location.getCount();
            if (locOrder != locCount) {
                pickupItems.add(new DropDownEditText.Item(location, location.getFormattedAddress(), location.getLabel()));
            }
            if (locOrder != 1) {
                dropoffItems.add(new DropDownEditText.Item(location, location.getFormattedAddress(), location.getLabel()));
            }
        }

        int itemsSize = pickupItems.size();
        pickupDropDownEditText.setItemsWithHint(null, pickupItems);
        // A single choice is selected and shown as read-only text, so the user cannot leave it
        // empty.
        if (itemsSize == 1) {
            pickupDropDownEditText.selectIndex(0, pickupTextInputLayout);
            TextViewUtils.setReadOnlyText(pickupTextInputLayout, pickupItems.get(0).label);
        } else if (cargoItem != null) {
            // The pickup list begins at order 1, so index is order - 1: pickup at order 2 gives
            // index 1. This mapping holds when locations arrive sorted by order starting at 1, and
            // only the upper bound is checked.
            int idx = cargoItem.getPickUpAtLocationOrder() - 1;
            if (idx < itemsSize) {
                pickupDropDownEditText.selectIndex(idx, pickupTextInputLayout);
            }
        }
        itemsSize = dropoffItems.size();
        dropoffDropDownEditText.setItemsWithHint(null, dropoffItems);
        if (itemsSize == 1) {
            dropoffDropDownEditText.selectIndex(0, dropoffTextInputLayout);
            TextViewUtils.setReadOnlyText(dropoffTextInputLayout, dropoffItems.get(0).label);
        } else if (cargoItem != null) {
            // The drop-off list begins at order 2, so index is order - 2: drop-off at order 3
            // gives index 1, under the same sorted-order precondition.
            int idx = cargoItem.getDropOffAtLocationOrder() - 2;
            if (idx < itemsSize) {
                dropoffDropDownEditText.selectIndex(idx, dropoffTextInputLayout);
            }
        }

        quantityMinusButton.setOnClickListener(new QuantityStepperClickListener(quantityEditText, 0));
        quantityPlusButton.setOnClickListener(new QuantityStepperClickListener(quantityEditText, 1));
        // The save listener gets every field and layout plus the original item (null when adding),
        // catalog id, query and connection.
        saveButton.setOnClickListener(new SaveCargoItemClickListener(
                this, nameEditText, quantityEditText, weightDropDownEditText, pickupDropDownEditText,
                dropoffDropDownEditText, nameTextInputLayout, quantityTextInputLayout,
                weightTextInputLayout, pickupTextInputLayout, dropoffTextInputLayout,
                cargoItem, cargoItemId, cargoItemQuery, connection));

        /* Let's start download and parse for weight spinner */
        connection.requestWithParams(this, "cargo_item/weight_list",
                "GET", null, new CallbackDispatcher(2,
                        this, weightDropDownEditText, weightTextInputLayout),
                null, new FinishOnErrorListener(this), null, true);
    }
}
