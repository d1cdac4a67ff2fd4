/*
 * On a click, stores a chosen price multiplier on the booking summary activity and then runs the
 * supplied callback, so the callback sees the new multiplier.
 */
package co.qualator.customer;

import android.content.DialogInterface;

public final class SetAmountAndRunClickListener implements DialogInterface.OnClickListener {

	public final BookingSummaryActivity activity;
	public final float priceMultiplier;
	public final Runnable onConfirm;

	public SetAmountAndRunClickListener(BookingSummaryActivity activity, float priceMultiplier, EstimateCallback onConfirm) {
		this.activity = activity;
		this.priceMultiplier = priceMultiplier;
		this.onConfirm = onConfirm;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Set before run() so the callback works with this multiplier rather than the old one.
		activity.priceMultiplier = priceMultiplier;
		onConfirm.run();
	}
}
