/*
 * Closes a screen when a dialog is dismissed, with variant choosing the type target is cast to; a
 * mismatched pair throws ClassCastException on dismissal. Variant 1 pops the orders fragment's
 * back stack, and the other cases finish their activity, with any value above 4 treating target as
 * SelectLocationActivity.
 */
package co.qualator.customer;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public final class DialogFinishListener implements DialogInterface.OnDismissListener
{
	public final int variant;
	public final Object target;

	public DialogFinishListener(final @NonNull Object target, final int variant)
	{
		this.variant = variant;
		this.target = target;
	}

	@Override
	public void onDismiss(final DialogInterface mDialog)
	{
		switch(variant)
		{
			case 0:
				((OfferProjectUserLoadListener)target).activity.supportFinishAfterTransition();
				break;
			// No isAlive check is made here, unlike the error listener's matching case.
			case 1:
				((OrdersUserLoadListener)target).fragment.activity.popBackStackOrFinish(0);
				break;
			case 2:
				((CancellationPolicyActivity)target).supportFinishAfterTransition();
				break;
			case 3:
				((CargoItemsActivity)target).supportFinishAfterTransition();
				break;
			case 4:
				((ProjectDetailsActivity)target).supportFinishAfterTransition();
				break;
			default:
				((SelectLocationActivity)target).supportFinishAfterTransition();
		}
	}
}
