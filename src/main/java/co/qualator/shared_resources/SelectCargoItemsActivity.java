/*
 * Builds the screen in code, top to bottom: search box, empty-state group, add-unlisted button,
 * result list and Done. The adapter owns the selection list. The select listener, the add-unlisted
 * click listener and onActivityResult all work on that same list, so a change from any of them
 * counts in the title. Each query goes to the adapter's filter. The publish listener receives the
 * empty group, the add button and the allowUnlisted flag.
 */
package co.qualator.shared_resources;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.customer.ConfigurableListener;
import co.qualator.shared_resources.adapters.CargoItemAutocompleteRecyclerViewAdapter;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.CargoItem;

import java.util.ArrayList;

/**
 * The cargo catalogue. Typing searches the catalogue; picking a result opens EditCargoItemActivity
 * (request 100) and its item joins the selection, shown as "N selected". With
 * extra.ALLOW_UNLISTED_ITEMS_ADDITION, a typed name that is not listed can be added the same way.
 * "Done" returns the selection as extra.CARGO_ITEMS with RESULT_OK.
 */
public class SelectCargoItemsActivity extends BaseActivity {

    public ArrayList<BaseProject.Location> locations;
    public CargoItemAutocompleteRecyclerViewAdapter adapter;
    public SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // May be null; the adapter gets a copy of it, or null.
        final ArrayList<CargoItem> cargoItems = intent.getParcelableArrayListExtra("extra.CARGO_ITEMS");
        // Defaults to false, so the add-unlisted path stays off unless the caller asks for it.
        final boolean allowUnlisted = intent.getBooleanExtra("extra.ALLOW_UNLISTED_ITEMS_ADDITION", false);
        locations = intent.getParcelableArrayListExtra("extra.LOCATIONS");

        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        searchView = new SearchView(this);
        searchView.setIconifiedByDefault(false);
        final Group emptyGroup = new Group(this, null);
        final Button addUnlistedButton = new Button(this);
        addUnlistedButton.setText("Add unlisted item");
        // Starts hidden; showing it is left to the publish listener that receives it.
        addUnlistedButton.setVisibility(View.GONE);
        final RecyclerView recyclerView = new RecyclerView(this);
        final Button doneButton = new Button(this);
        doneButton.setText("Done");
        root.addView(searchView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(emptyGroup);
        root.addView(addUnlistedButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the list fill the space between the search box and Done.
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(doneButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // The adapter keeps its own copy, so the caller's list is only replaced on "Done".
        adapter = new CargoItemAutocompleteRecyclerViewAdapter(this, cargoItems == null ? null : new ArrayList<>(cargoItems));
        // The selected list itself is passed, not a copy, so selections made through this listener
        // land in adapter.selectedItems.
        adapter.selectListener = new MultiCallbackAdapter(0, this, adapter.selectedItems);
        adapter.quantityListener = new ActivityCallbackListener(this, 0);
        adapter.publishListener = new ConfigurableListener(emptyGroup, addUnlistedButton, allowUnlisted);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Submit and every text change run the same filter, so results follow typing without a
        // submit. Both return true to mark the query as handled.
        searchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return true;
            }
        });
        // This listener also receives the live selection and the search box, so it can read the
        // typed name.
        addUnlistedButton.setOnClickListener(new CargoSearchClickListener(this, searchView, adapter.selectedItems));
        // Done gets the adapter, from which the returned selection is taken.
        doneButton.setOnClickListener(new MultiActionClickListener(1, this, adapter));
        // The title starts from the adapter's selection size at creation.
        setActionBarTitle(adapter.selectedItems.size() + " selected");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The item is read before the checks, so one condition covers a missing result, another
        // request code and a non-OK result.
        final CargoItem item = data == null ? null : data.getParcelableExtra("extra.CARGO_ITEM");
        if (requestCode != 100 || resultCode != RESULT_OK || item == null) {
            return;
        }
        // An item with the same fields replaces the one already selected.
        final ArrayList<CargoItem> selected = adapter.selectedItems;
        int index = -1;
        // The loop stops at the first match, so with duplicates only the earliest is replaced.
        for (int i = 0; i < selected.size() && index < 0; i++) {
            if (selected.get(i).hasSameFieldsAs(item)) {
                index = i;
            }
        }
        if (index < 0) {
            selected.add(item);
        } else {
            // With [A, B] selected, an edited B' whose fields match B gives [A, B']; an unmatched
            // C gives [A, B, C].
            selected.set(index, item);
        }
        // After either case, the whole list is refreshed and the title recounted.
        adapter.notifyDataSetChanged();
        setActionBarTitle(selected.size() + " selected");
    }
}
