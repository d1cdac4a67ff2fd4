/*
 * Dispatches a view click by kind. Kind 0 invokes q on an AlertDialog.Builder target, kind 1 runs
 * a Runnable target, and any other kind clicks the action button of a locations pager view holder.
 * The target must match the type its kind expects.
 */
package co.qualator.shared_resources;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class MultiClickListener implements View.OnClickListener
{
	public final int kind;
	public final Object target;
	
	public MultiClickListener(final Object target, final int type)
	{
		kind = type;
		this.target = target;
	}
	
	@Override
	public void onClick(final View view)
	{
		switch (kind)
		{
			case 0:
			{((AlertDialog.Builder) target).q(); break;}
			
			case 1:
			{((Runnable) target).run(); break;}
			
			default:
			{((ProjectLocationsActivity.LocationsPagerAdapter.ViewHolder) target).actionButton.performClick(); break;}
		}
	}
}
