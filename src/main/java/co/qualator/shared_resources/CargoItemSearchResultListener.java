/*
 * Builds the final cargo item once a name search finishes and passes it to the editing screen
 * through finishWithItem. Starting values come from the item being edited when there is one,
 * otherwise from the typed name and the given id. A search match that has an id then replaces the
 * id, name and query, and drops the selected weight. Quantity and the pickup and drop-off orders
 * always come from the editor form.
 */
package co.qualator.shared_resources;

import co.qualator.shared_resources.adapters.CargoItemAutocompleteRecyclerViewAdapter;
import co.qualator.shared_resources.models.CargoItem;

public final class CargoItemSearchResultListener implements CargoItemAutocompleteRecyclerViewAdapter.OnSearchCargoItemListener
{
	public final EditCargoItemActivity activity;
	public final Long itemId;
	public final String name;
	public final CargoItem.EstimatedWeight weight;
	public final CargoItem originalItem;
	public final int quantity;
	public final int pickupLocationOrder;
	public final int dropoffLocationOrder;
	
	public CargoItemSearchResultListener(final EditCargoItemActivity activity,
	                                   final Long itemId,
	                                   final String name,
	                                   final CargoItem.EstimatedWeight weight,
	                                   final CargoItem originalItem,
	                                   final int quantity,
	                                   final int pickupLocationOrder,
	                                   final int dropoffLocationOrder)
	{
		this.activity = activity;
		this.itemId = itemId;
		this.name = name;
		this.weight = weight;
		this.originalItem = originalItem;
		this.quantity = quantity;
		this.pickupLocationOrder = pickupLocationOrder;
		this.dropoffLocationOrder = dropoffLocationOrder;
	}
	
	@Override
	public void onCargoItemSearched(final CargoItemAutocompleteRecyclerViewAdapter.AutocompleteItem result)
	{
		// With no original item and no usable match, the typed name serves as both name and query;
		// for example, "sofa" gives name "sofa" and query "sofa".
		String name = this.name;
		final CargoItem originalItem = this.originalItem;
		Long itemId;
		Long entryId;
		String originalName;
		String status;
		
		if (originalItem != null)
		{
			itemId = originalItem.getId();
			entryId = originalItem.getJobCargoItemId();
			originalName = originalItem.getQuery();
			status = originalItem.getStatus();
		} else
		{
			itemId = this.itemId;
			originalName = name;
			entryId = null;
			status = null;
		}
		
		CargoItem.EstimatedWeight weight;
		// A null result, or a result without an itemId, counts as no match, and the earlier values
		// stand.
		if (result != null && result.itemId != null)
		{
			itemId = result.itemId;
			name = result.name;
			originalName = result.query;
			// A matched item is stored without an estimated weight; the weight picked in the form
			// is kept only for unmatched names.
			weight = null;
		} else
		{
			weight = this.weight;
		}
		
		
		// Location ids are always 0 here. Entry id and status still come from originalItem when
		// there is one.
		CargoItem item = new CargoItem(itemId, entryId, quantity, name, originalName, weight, status, 0L, 0L, pickupLocationOrder, dropoffLocationOrder);
		activity.finishWithItem(item);
	}
}
