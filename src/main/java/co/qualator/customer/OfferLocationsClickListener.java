/*
 * Click handler that starts ProjectLocationsActivity from OfferProjectActivity with the stored
 * locations and the screen's action bar title. The variant only decides the int passed as the
 * third argument of createIntent. The list, the title and the final false are the same in every
 * branch.
 */
package co.qualator.customer;

import android.view.View;

import androidx.annotation.NonNull;

import co.qualator.shared_resources.ProjectLocationsActivity;

import java.util.ArrayList;

/**
 * Opens the project locations screen for an offer, titled with the offer screen's title.
 */
public final class OfferLocationsClickListener
	implements View.OnClickListener
{
	public final int variant;
	public final OfferProjectActivity activity;
	public final ArrayList locations;

	/**
	 * Both references must be non-null; the list is stored without a copy, so entries added before
	 * a click are included.
	 */
	public OfferLocationsClickListener(@NonNull final OfferProjectActivity activity, @NonNull final ArrayList locations, final int variant)
	{
		this.variant = variant;
		this.activity = activity;
		this.locations = locations;
	}

	@Override
	public void onClick(final View v)
	{
		// An unlisted variant such as 5 takes the default branch instead of failing.
		switch(variant)
		{
			// Variants 0 and 1 pass 0 as the third argument, and any other variant passes
			// Integer.MAX_VALUE. getActionBarTitle must return a String or null, because any other
			// CharSequence makes the cast throw.
			case 0:{
				final OfferProjectActivity activity = this.activity;
				final ArrayList dList = locations;
				activity.startActivity(ProjectLocationsActivity
					.createIntent(activity, dList, 0, (String)activity.getActionBarTitle(), false));
				break;
			}
			case 1:{
				final OfferProjectActivity context = this.activity;
				final ArrayList dList = locations;
				context.startActivity(ProjectLocationsActivity
					.createIntent(context, dList, 0, (String)context.getActionBarTitle(), false));
				break;
			}
			default:{
				final OfferProjectActivity context = this.activity;
				final ArrayList dList = locations;
				context.startActivity(ProjectLocationsActivity
					.createIntent(context, dList, Integer.MAX_VALUE, (String)context.getActionBarTitle(), false));
				break;
			}
		}
	}
}
