/*
 * Finishes ProjectStatusActivity with its transition when a dialog is dismissed. Both branches of
 * the variant switch do the same, so every variant value gives the same result.
 */
package co.qualator.customer;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public final class ProjectStatusDismissListener
	implements DialogInterface.OnDismissListener
{
	public final int variant;
	public final ProjectStatusActivity activity;

	public ProjectStatusDismissListener(@NonNull final ProjectStatusActivity activity, final int variant)
	{
		this.variant = variant;
		this.activity = activity;
	}

	@Override
	public void onDismiss(final DialogInterface mDialog)
	{
		switch(variant)
		{
			case 0:{
				activity.supportFinishAfterTransition();
				break;
			}
			default:{
				activity.supportFinishAfterTransition();
				break;
			}
		}
	}
}
