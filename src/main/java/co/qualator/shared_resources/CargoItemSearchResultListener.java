package co.qualator.shared_resources;

import co.qualator.shared_resources.adapters.CargoItemAutocompleteRecyclerViewAdapter;
import co.qualator.shared_resources.models.CargoItem;

/**
 * Builds the final CargoItem from the validated form values, the item being edited, and an
 * optional search result.
 */
public final class CargoItemSearchResultListener implements CargoItemAutocompleteRecyclerViewAdapter.OnSearchCargoItemListener
{
	public final EditCargoItemActivity activity;
	public final Long itemId;
	public final String name;
	public final CargoItem.EstimatedWeight weight;
	public final CargoItem originalItem;
	public final int quantity;
	/**
	 * Despite the names, SaveCargoItemClickListener passes location orders here, not ids.
	 */
	public final int pickupLocationId;
	public final int dropoffLocationId;
	
	public CargoItemSearchResultListener(final EditCargoItemActivity activity,
	                                   final Long itemId,
	                                   final String name,
	                                   final CargoItem.EstimatedWeight weight,
	                                   final CargoItem originalItem,
	                                   final int quantity,
	                                   final int pickupLocationId,
	                                   final int dropoffLocationId)
	{
		this.activity = activity;
		this.itemId = itemId;
		this.name = name;
		this.weight = weight;
		this.originalItem = originalItem;
		this.quantity = quantity;
		this.pickupLocationId = pickupLocationId;
		this.dropoffLocationId = dropoffLocationId;
	}
	
	@Override
	public void onCargoItemSearched(final CargoItemAutocompleteRecyclerViewAdapter.AutocompleteItem result)
	{
		final EditCargoItemActivity activity = this.activity;
		String name = this.name;
		final CargoItem originalItem = this.originalItem;
		Long itemId;
		Long entryId;
		String originalName;
		String photoUrl;
		
		// An edited item supplies its ids, original name and photo. Otherwise itemId is used, and
		// the typed name becomes the original name.
		if (originalItem != null)
		{
			itemId = originalItem.getId();
			entryId = originalItem.getJobCargoItemId();
			originalName = originalItem.getQuery();
			photoUrl = originalItem.getStatus();
		} else
		{
			itemId = this.itemId;
			originalName = name;
			entryId = null;
			photoUrl = null;
		}
		
		CargoItem.EstimatedWeight weight;
		// A result with an id replaces the item id, name and original name, and clears the weight.
		// A null or id-less result keeps the typed name and the selected weight.
		if (result != null && result.itemId != null)
		{
			itemId = result.itemId;
			name = result.name;
			originalName = result.query;
			weight = null;
		} else
		{
			weight = this.weight;
		}
		
		final int quantity = this.quantity;
		final int pickupLocationId = this.pickupLocationId;
		
		// Location ids are always 0 here. Entry id and status still come from originalItem when
		// there is one.
		CargoItem item = new CargoItem(itemId, entryId, quantity, name, originalName, weight, photoUrl, 0L, 0L, pickupLocationId, dropoffLocationId);
		activity.finishWithItem(item);
	}
}
