package co.qualator.shared_resources;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import co.qualator.shared_resources.models.CargoItem;

import java.util.ArrayList;

public final class CargoSearchClickListener implements View.OnClickListener
{
	public final SelectCargoItemsActivity activity;
	public final SearchView searchView;
	public final ArrayList<CargoItem> selectedItems;
	
	public CargoSearchClickListener(final SelectCargoItemsActivity activity, final SearchView searchView, final ArrayList<CargoItem> items)
	{
		this.activity = activity;
		this.searchView = searchView;
		this.selectedItems = items;
	}
	
	@Override
	public void onClick(final View view)
	{
		final SelectCargoItemsActivity activity = this.activity;
		
		// The trimmed query is passed in two argument slots of newIntent.
		final String query = searchView.getQuery().toString().trim();
		
		// The result returns to the activity's onActivityResult under request code 100; the editor
		// gets the booking's locations.
		activity.startActivityForResult(
				EditCargoItemActivity.newIntent(activity, null, query,
						null, query, activity.locations), 100);
	}
}
