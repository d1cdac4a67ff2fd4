/*
 * Leaves the requesting screen when a request fails with a client or server error. The variant
 * decides the type target is cast to, so the two must be built as a pair, or the cast throws
 * ClassCastException when the error arrives. Variant 1 pops the orders fragment's back stack only
 * while its activity is alive, variant 2 shows the minimum-time error, and variant 5 opens
 * MainActivity if the splash screen is the task root.
 */
package co.qualator.customer;

import co.qualator.shared_resources.CommonHttpConnection;

public final class ClientErrorRedirectListener implements CommonHttpConnection.OnClientOrServerErrorListener
{
	public final int variant;
	public final Object target;

	public ClientErrorRedirectListener(final Object target, final int variant)
	{
		this.variant = variant;
		this.target = target;
	}

	@Override
	public void onError()
	{
		switch(variant)
		{
			case 0:
				((OfferProjectUserLoadListener)target).activity.supportFinishAfterTransition();
				break;
			case 1:
				if(((OrdersUserLoadListener)target).fragment.activity.isAlive)
					((OrdersUserLoadListener)target).fragment.activity.popBackStackOrFinish(0);
				break;
			case 2:
				((BookingSummaryActivity)target).showMinimumTimeError(null, null);
				break;
			case 3:
				((EquipmentSelectorActivity)target).supportFinishAfterTransition();
				break;
			case 4:
				((SelectDeliveryProOfferActivity)target).supportFinishAfterTransition();
				break;
			case 5:
				SplashScreenActivity activity = (SplashScreenActivity)target;

				// A task root has no screen below to return to, so MainActivity is started with
				// booking id 0 and no pricing model.
				if(activity.isTaskRoot())
					activity.startActivityWithTransition(MainActivity
						.createIntent(0L, activity, null));
				else activity.supportFinishAfterTransition();
				break;
			default:
				((VehicleSelectorActivity)target).supportFinishAfterTransition();
		}
	}
}
