package co.qualator.customer;

import android.content.DialogInterface;

/**
 * The value is stored as the activity's priceMultiplier before the task runs, so the task sees the
 * new value.
 */
public final class SetAmountAndRunClickListener implements DialogInterface.OnClickListener {

	public final BookingSummaryActivity activity;
	public final float tipAmount;
	public final Runnable onConfirm;

	public SetAmountAndRunClickListener(BookingSummaryActivity activity, float tipAmount, EstimateCallback onConfirm) {
		this.activity = activity;
		this.tipAmount = tipAmount;
		this.onConfirm = onConfirm;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.priceMultiplier = tipAmount;
		onConfirm.run();
	}
}
