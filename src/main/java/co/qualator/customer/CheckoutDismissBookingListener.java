/*
 * Listens for a checkout dialog being dismissed, whatever closed it, and holds only the owning
 * CheckoutActivity and a variant fixed at construction.
 */
package co.qualator.customer;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Dismiss listener for a checkout dialog. Every variant closes the checkout screen and then opens
 * the booking summary.
 */
public final class CheckoutDismissBookingListener
	implements DialogInterface.OnDismissListener
{
	public final int variant;
	public final CheckoutActivity activity;

	/**
	 * activity must not be null, since onDismiss uses it with no check.
	 */
	public CheckoutDismissBookingListener(@NonNull final CheckoutActivity activity, final int variant)
	{
		this.variant = variant;
		this.activity = activity;
	}

	@Override
	public void onDismiss(final DialogInterface mDialog)
	{
		// Any variant, known or not, takes one of the two branches, so no value is rejected.
		switch(variant)
		{
			// Finish is requested before the summary starts. CLEAR_TOP closes anything above an
			// existing BookingSummaryActivity in the task instead of stacking a second copy.
			case 0:{
				final CheckoutActivity activity = this.activity;
				// supportFinishAfterTransition only requests the finish, so the same activity
				// still serves as the Intent's context and starts the summary on the next lines.
				activity.supportFinishAfterTransition();
				final Intent intent = new Intent(activity, BookingSummaryActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				break;
			}
			default:{
				final CheckoutActivity activity = this.activity;
				activity.supportFinishAfterTransition();
				final Intent intent = new Intent(activity, BookingSummaryActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				break;
			}
		}
	}
}
