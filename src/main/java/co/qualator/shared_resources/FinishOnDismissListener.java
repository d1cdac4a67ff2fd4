/*
 * Finishes the cargo item editor with its exit transition when a dialog is dismissed, and every
 * kind value takes this path. A cancelled dialog also triggers it, because cancelling a dialog
 * dismisses it.
 */
package co.qualator.shared_resources;

import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener
{
	public final int kind;
	public final EditCargoItemActivity activity;
	
	public FinishOnDismissListener(final EditCargoItemActivity activity, final int type)
	{
		kind = type;
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		final EditCargoItemActivity activity;
		
		switch (kind)
		{
			case 0:
			{activity = this.activity; activity.supportFinishAfterTransition(); break;}
			
			default:
			{activity = this.activity; activity.supportFinishAfterTransition(); break;}
		}
	}
	
}
