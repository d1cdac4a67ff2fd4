/*
 * Finishes the selector activity with its exit transition when the dialog is dismissed; every
 * action code leads to that same call.
 */
package co.qualator.customer;

import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {

	public final int action;
	public final EquipmentSelectorActivity host;

	public FinishOnDismissListener(EquipmentSelectorActivity host, int action) {
		this.action = action;
		this.host = host;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		switch(action){
			case 0:
				host.supportFinishAfterTransition();
				break;
			default:
				host.supportFinishAfterTransition();
		}
	}
}
