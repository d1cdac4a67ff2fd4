/*
 * When its dialog is dismissed, by any means, asks the review activity to open the project status
 * for the item id captured at construction.
 */
package co.qualator.customer;

import android.content.DialogInterface;

public final class ItemRemovalDismissListener
        implements DialogInterface.OnDismissListener {

    public final ReviewUpdatedCargoItemsActivity activity;

    public final long itemId;

    public ItemRemovalDismissListener(final ReviewUpdatedCargoItemsActivity activity, final long itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        activity.openProjectStatus(itemId);

    }

}
