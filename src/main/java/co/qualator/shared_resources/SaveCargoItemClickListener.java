/*
 * Validates the cargo item editor form when save is clicked and turns it into a CargoItem that the
 * editor returns. Every check runs, so all field errors appear at once, and choosing the same
 * pickup and drop-off location blocks saving with its own error. An existing item that has an id,
 * or a known itemId, is built straight away. A bare typed name is first sent as a search query,
 * and CargoItemSearchResultListener builds the item when the result arrives.
 */
package co.qualator.shared_resources;

import android.view.View;
import android.widget.EditText;

import androidx.collection.ArrayMap;

import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.CargoItem;
import co.qualator.shared_resources.views.DropDownEditText;

import com.google.android.material.textfield.TextInputLayout;

public final class SaveCargoItemClickListener implements View.OnClickListener
{
	public final EditCargoItemActivity activity;
	public final EditText nameEdit;
	public final EditText quantityEdit;
	public final DropDownEditText weightDropDown;
	public final DropDownEditText pickupDropDown;
	public final DropDownEditText dropoffDropDown;
	public final TextInputLayout nameLayout;
	public final TextInputLayout quantityLayout;
	public final TextInputLayout weightLayout;
	public final TextInputLayout pickupLayout;
	public final TextInputLayout dropoffLayout;
	public final CargoItem item;
	public final Long itemId;
	public final String originalName;
	public final CommonHttpConnection connection;
	
	public SaveCargoItemClickListener(final EditCargoItemActivity activity,
	                           final EditText nameEdit,
	                           final EditText quantityEdit,
	                           final DropDownEditText weightDropDown,
	                           final DropDownEditText pickupDropDown,
	                           final DropDownEditText dropoffDropDown,
	                           final TextInputLayout nameLayout,
	                           final TextInputLayout quantityLayout,
	                           final TextInputLayout weightLayout,
	                           final TextInputLayout pickupLayout,
	                           final TextInputLayout dropoffLayout,
	                           final CargoItem item,
	                           final Long itemId,
	                           final String originalName,
	                           final CommonHttpConnection connection)
	{
		this.activity = activity;
		this.nameEdit = nameEdit;
		this.quantityEdit = quantityEdit;
		this.weightDropDown = weightDropDown;
		this.pickupDropDown = pickupDropDown;
		this.dropoffDropDown = dropoffDropDown;
		this.nameLayout = nameLayout;
		this.quantityLayout = quantityLayout;
		this.weightLayout = weightLayout;
		this.pickupLayout = pickupLayout;
		this.dropoffLayout = dropoffLayout;
		this.item = item;
		this.itemId = itemId;
		this.originalName = originalName;
		this.connection = connection;
	}
	
	@Override
	public void onClick(final View view)
	{
		final EditCargoItemActivity activity = this.activity;
		// Name and quantity are trimmed, so input made only of spaces counts as empty.
		String name = nameEdit.getText().toString().trim();
		String quantityString = quantityEdit.getText().toString().trim();
		CargoItem.EstimatedWeight estimatedWeight = (CargoItem.EstimatedWeight) weightDropDown.getSelectedItemValue();
		BaseProject.Location pickupLocation = (BaseProject.Location) pickupDropDown.getSelectedItemValue();
		// -1 means no location is selected; a negative order fails the pickup and drop-off checks
		// below.
		int pickupLocationOrder = -1;
		int dropoffLocationOrder = -1;
		// The quantity stays -1 only until the parse below replaces it.
		int quantity = -1;
		if (pickupLocation != null) {pickupLocationOrder  = pickupLocation.getOrder();}
		BaseProject.Location dropoffLocation = (BaseProject.Location) dropoffDropDown.getSelectedItemValue();
		if (dropoffLocation != null){dropoffLocationOrder  = dropoffLocation.getOrder();}
		boolean invalid = false;
		
		/*
		 * Showing appropriate error text if item details are not provided
		 */
		if (name.isEmpty())
		{
			nameLayout.setError("Enter item name");
			invalid = true;
		}
		
		// An empty quantity also fails the parse below, so this message is then replaced by "Enter
		// quantity in numbers".
		if (quantityString.isEmpty())
		{
			quantityLayout.setError("Enter quantity");
			invalid = true;
		}
		
		// The weight is required only while its field is visible; when the field is hidden, a null
		// weight passes.
		if (weightLayout.getVisibility() == View.VISIBLE && estimatedWeight == null)
		{
			weightLayout.setError("Select total estimated weight");
			invalid = true;
		}
		
		// The quantity is set to 1 before parsing, so after a NumberFormatException it holds 1;
		// the form is invalid then and nothing is saved.
		try {quantity = 1; quantity = Integer.parseInt(quantityString);}
		catch (NumberFormatException e)
		{
			quantityLayout.setError("Enter quantity in numbers");
			invalid = true;
		}
		
		// Pickup is checked before drop-off, so when both are missing the drop-off field requests
		// focus last and keeps it.
		if (pickupLocationOrder < 0)
		{
			pickupLayout.setError("Select pickup location");
			pickupDropDown.requestFocus();
			invalid = true;
		}
		
		
		if (dropoffLocationOrder < 0)
		{
			dropoffLayout.setError("Select drop-off location");
			dropoffDropDown.requestFocus();
			
			invalid = true;
		}
		
		// This runs only when both locations are chosen and their orders match, for example pickup
		// 2 and drop-off 2. It shows its error without setting invalid, yet still skips every save
		// path.
		if (pickupLocationOrder == dropoffLocationOrder && pickupLocationOrder > -1)
		{
			dropoffLayout.setError("Select a different location to drop off item");
		} else if (!invalid)
		{
			// An existing item keeps its ids, original name, status and location ids; only
			// quantity, name, weight and location orders change.
			if (item != null && item.getId() != null)
			{
				/*
				 * If item is about to update, creating new CargoItem containing changed item details
				 * and finishing it with current activity
				 */
				CargoItem newItem = new CargoItem(item.getId(), item.getJobCargoItemId(), quantity, name, item.getQuery(), estimatedWeight, item.getStatus(), item.getPickUpAtLocationId(), item.getDropOffAtLocationId(), pickupLocationOrder, dropoffLocationOrder);
				activity.finishWithItem(newItem);
			} else if (itemId != null)
			{
				/*
				 * If itemId is not null, creating CargoItem using it
				 * and finishing it with current activity
				 */
				CargoItem newItem = new CargoItem(itemId, null, quantity, name, originalName, estimatedWeight, null, 0L, 0L, pickupLocationOrder, dropoffLocationOrder);activity.finishWithItem(newItem);
			} else
			{
				/*
				 * Fetching suggestions for user input
				 */
				final CargoItemSearchResultListener listener = new CargoItemSearchResultListener(activity, itemId, name, estimatedWeight, item, quantity, pickupLocationOrder, dropoffLocationOrder);
				ArrayMap<String, String> params = new ArrayMap<>();
				// The trimmed name is the search term; for example, "  Sofa " is sent as "Sofa".
				params.put("q", name);
				final co.qualator.shared_resources.adapters.FileOpenAndSearchListener responseListener = new co.qualator.shared_resources.adapters.FileOpenAndSearchListener(name, listener);
				connection.executeRequest("https://search.example/2013-01-01/search", "GET", null, params, responseListener, null, null, null, true);
			}
		}
	}
}
