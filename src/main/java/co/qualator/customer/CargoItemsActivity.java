/*
 * Lets the user build a booking's list of cargo items, attach files and add notes, then confirm
 * and submit. Each time the screen resumes it reloads items, files and notes from a fresh Booking,
 * and it writes them back on pause, so the Booking holds the state while the adapters hold the
 * working copies. Items come back from other screens through onActivityResult, where they are
 * added, replaced or edited in place, with duplicates found by hasSameFieldsAs. Opening with no
 * locations shows a dialog and skips all view setup, and the lifecycle methods check for that
 * case.
 */
package co.qualator.customer;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.customer.models.Booking;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.adapters.CargoItemsRecyclerAdapter;
import co.qualator.shared_resources.adapters.FilesRecyclerAdapter;
import co.qualator.shared_resources.models.CargoItem;
import co.qualator.shared_resources.utils.TextViewUtils;
import co.qualator.shared_resources.views.FileSourcePopupMenu;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class CargoItemsActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;

    /**
     * Request codes that onActivityResult uses to tell a newly added item from an edited one.
     */
    private static final int REQUEST_ADD_ITEM = 100, REQUEST_EDIT_ITEM = 101;
    public static final int DEFAULT_INDEX = 0;

    public @ColorInt int errorColor, textColor;
    public TextInputLayout locationLayout;
    public ArrayList<BaseProject.Location> locations;
    public EditText notesEditText;
    public CheckBox confirmCheckBox;
    public Button submitButton;
    public CargoItemsRecyclerAdapter cargoItemsAdapter;
    public FilesRecyclerAdapter filesAdapter;
    public Booking booking;
    /**
     * Position of the cargo item being edited, which the edit result writes into; -1 until one is
     * chosen.
     */
    public int editIndex;
    public TextView labelView, errorView;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cargo_items);

        booking = new Booking(this);
        locations = (ArrayList) booking.getLocations();
        // Without locations the method returns early, so the adapters stay null; onResume and
        // onPause rely on that to skip their work.
        if (locations == null || locations.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setMessage("Select initial and final locations first.")
                    .setPositiveButton(R.string.action_okay, null)
                    .setOnDismissListener(new DialogFinishListener(this, 3))
                    .show();
            return;
        }

        Button addCargoItemButton = findViewById(R.id.btn_add_cargo_item);
        labelView = findViewById(R.id.tv_cargo_items_label);

        RecyclerView recyclerView = findViewById(R.id.rv_items);
        errorView = findViewById(R.id.tv_error);

        ImageButton pickFilesButton = findViewById(R.id.ib_pick_file);
        RecyclerView filesView = findViewById(R.id.rv_files);

        locationLayout = findViewById(R.id.til_user_location);

        notesEditText = findViewById(R.id.et_user_location);

        confirmCheckBox = findViewById(R.id.check_box);

        submitButton = findViewById(R.id.btn_submit);

        TextViewUtils.clearErrorOnTextChange(locationLayout);

        // Attribute order fixes the indices read below: 0 is the primary text color, 1 the error
        // color, 2 the list divider.
        TypedArray typedArray = obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary, R.attr.colorError, android.R.attr.listDivider });

        // If the theme lacks an attribute, the color falls back to the given app resource.
        errorColor = typedArray.getColor(1, ContextCompat.getColor(this, R.color.colorAccent));
        textColor = typedArray.getColor(0, ContextCompat.getColor(this, R.color.colorPrimaryText));

        Drawable divider = typedArray.getDrawable(2);
        // The divider drawable and both colors are read before recycle, since the TypedArray can't
        // be used after it.
        typedArray.recycle();

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        int offset = getResources().getDimensionPixelOffset(R.dimen.quarter_margin);
        // Insets the divider by a quarter margin on the left and right only, so rows are separated
        // by a line that stops short of both edges.
        dividerItemDecoration.a = new InsetDrawable(divider, offset, 0, offset, 0);
        recyclerView.addItemDecoration(dividerItemDecoration);

        cargoItemsAdapter = new CargoItemsRecyclerAdapter(this);
        recyclerView.setAdapter(cargoItemsAdapter);

        filesAdapter = new FilesRecyclerAdapter(this);

        filesView.setHasFixedSize(true);
        filesView.setAdapter(filesAdapter);

        filesAdapter.recyclerView = filesView;

        // Starts with no item selected for editing.
        editIndex = -1;
        cargoItemsAdapter.editListener = new CargoItemsListener(this);
        cargoItemsAdapter.deleteListener = new CargoItemsListener(this);

        registerForContextMenu(filesView);

        addCargoItemButton.setOnClickListener(new CargoItemsClickListener(this, 0));
        FileSourcePopupMenu fileSourcePopupMenu = new FileSourcePopupMenu(this, null, pickFilesButton, true, new CargoItemsListener(this));
        pickFilesButton.setOnClickListener(new FileSourceClickListener(fileSourcePopupMenu, 0));

        confirmCheckBox.setOnCheckedChangeListener(new ToggleCheckedListener(this, 0));
        submitButton.setOnClickListener(new CargoItemsClickListener(this, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Views and adapters are not set up when no locations were selected
        if (cargoItemsAdapter == null)
            return;

        booking = new Booking(this);
        List cargoItems = booking.getCargoItems();
        List files = booking.getFiles();
        String userNotes = booking.getItemsAdditionalInfo();

        // Stored items load only while the adapter has none. onActivityResult runs before
        // onResume, so a list just changed there is not overwritten by older stored data.
        if (cargoItems != null && cargoItemsAdapter.items == null)
            cargoItemsAdapter.setItems(cargoItems);

        if (files != null) {
            // Files are always replaced by a mutable copy, because the context menu removes
            // entries from this list.
            filesAdapter.files = CollectionsKt.toMutableList(files);
            filesAdapter.notifyDataSetChanged();
        }

        // The saved notes go into the layout without triggering its text listeners.
        TextViewUtils.setTextSilently(locationLayout, userNotes);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Views and adapters are not set up when no locations were selected
        if (cargoItemsAdapter == null)
            return;

        // Saves the working lists and the trimmed notes so the next onResume, or another screen,
        // sees the current state.
        booking.setCargoItems(cargoItemsAdapter.items);

        booking.setFiles(filesAdapter.files);

        booking.setItemsAdditionalInfo(notesEditText.getText().toString().trim());
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {

        // Any context menu choice removes the file at the position the files adapter last
        // recorded, then animates that row away.
        filesAdapter.files.remove(filesAdapter.position);
        filesAdapter.notifyItemRemoved(filesAdapter.position);
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results with no data are ignored. Any accepted result first clears
        // the error, which also unchecks the confirm box and disables submit.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList cargoItems;
            CargoItem cargoItem;
            setErrorMessage(null);

            switch (requestCode) {
                case REQUEST_ADD_ITEM:
                    // A full item list in the result replaces the whole list; only without one is
                    // a single item read.
                    if ( (cargoItems = data.getParcelableArrayListExtra("extra.CARGO_ITEMS")) != null) {
                        cargoItemsAdapter.setItems(cargoItems);
                    } else if ( (cargoItem = data.getParcelableExtra("extra.CARGO_ITEM")) != null) {
                        if (cargoItemsAdapter.items == null)
                            cargoItemsAdapter.items = new ArrayList<>();

                        int size = cargoItemsAdapter.items.size();
                        int existingIndex = -1;
                        // Linear search for an existing entry with the same fields. For example,
                        // with items [A, B] and an incoming B2 that matches B, existingIndex
                        // becomes 1.
                        for (int i = 0; i < size; i++) {
                            if (((CargoItem) cargoItemsAdapter.items.get(i)).hasSameFieldsAs(cargoItem)) {
                                existingIndex = i;
                                break;
                            }
                        }

                        // An item that is already listed replaces the old entry
                        if (existingIndex == -1) {
                            cargoItemsAdapter.items.add(cargoItem);
                            cargoItemsAdapter.notifyItemInserted(cargoItemsAdapter.items.size() - 1);
                        } else {
                            cargoItemsAdapter.items.set(existingIndex, cargoItem);
                            cargoItemsAdapter.notifyItemChanged(existingIndex);
                            Snackbar.make(rootView, cargoItem.getName() + " already in list.", Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    break;

                case REQUEST_EDIT_ITEM:
                    if ( (cargoItem = data.getParcelableExtra("extra.CARGO_ITEM")) != null) {
                        // The edited item's own slot is skipped in the duplicate check, so saving
                        // it unchanged is allowed.
                        int index = editIndex;
                        List items = cargoItemsAdapter.items;
                        if (items == null)
                            throw new NullPointerException("cargoItems is null, make sure to call setCargoItems properly");

                        int size = items.size();
                        for (int i = 0; i < size; i++) {
                            // For example, editing index 2 into something that matches item 0
                            // shows the snackbar and returns, leaving the list unchanged.
                            if (i != index && ((CargoItem) cargoItemsAdapter.items.get(i)).hasSameFieldsAs(cargoItem)) {
                                Snackbar.make(rootView, cargoItem.getName() + " already in list.", Snackbar.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // Replaces the item in place at editIndex and redraws only that row.
                        cargoItemsAdapter.items.set(index, cargoItem);
                        cargoItemsAdapter.notifyItemChanged(index);
                    }

                    break;
            }
        }
    }

    /**
     * A non-null message colors the label with the error color and shows the message; null
     * restores the text color and hides the error view. In both cases the confirmation is reset
     * and submit disabled, so the user must confirm again after any change.
     */
    public final void setErrorMessage(@Nullable String message) {
        if (message != null) {
            labelView.setTextColor(errorColor);
            errorView.setText(message);
            errorView.setVisibility(View.VISIBLE);
        } else {
            labelView.setTextColor(textColor);
            errorView.setText(null);
            errorView.setVisibility(View.GONE);
        }

        confirmCheckBox.setChecked(false);
        submitButton.setEnabled(false);
    }
}
