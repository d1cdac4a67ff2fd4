/*
 * When a dialog is dismissed, finishes the checkout activity and starts MainActivity for
 * bookingId, passing the pricing model of estimatedPrice.
 */
package co.qualator.customer;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;

import co.qualator.customer.models.Booking;

public final class CheckoutToMainDismissListener
	implements DialogInterface.OnDismissListener
{
	public final @NonNull CheckoutActivity activity;
	public final long bookingId;
	/**
	 * Must not be null when the dialog is dismissed; onDismiss calls getPricingModel on it.
	 */
	public final Booking.EstimatedPrice estimatedPrice;

	public CheckoutToMainDismissListener(@NonNull final CheckoutActivity activity, long bookingId,
		Booking.EstimatedPrice estimatedPrice)
	{
		this.activity = activity;
		this.bookingId = bookingId;
		this.estimatedPrice = estimatedPrice;
	}

	@Override
	public void onDismiss(final DialogInterface mDialog)
	{
		final CheckoutActivity activity = this.activity;
		activity.supportFinishAfterTransition();
		final Intent intent = MainActivity.createIntent(bookingId, activity,
			estimatedPrice.getPricingModel());
		// With CLEAR_TOP, a MainActivity already in the task is brought forward and the activities
		// above it are removed, instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
