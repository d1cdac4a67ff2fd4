/*
 * Handles a choice made in the invite-friends share sheet. It logs a share event with the referral
 * id, amount off and campaign. It then starts a copy of the prepared share intent aimed at the
 * chosen app's component.
 */
package co.qualator.shared_resources;

import android.content.Intent;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

public final class IntentPickedListener implements IntentPickerSheetView.OnIntentPickedListener
{
	public final BaseInviteFriendsFragment fragment;
	public final boolean debugMode;
	public final long id;
	public final String amountOff;
	public final String campaign;
	public final Intent intent;
	
	public IntentPickedListener(final BaseInviteFriendsFragment fragment,
	                            final boolean debugMode,
	                            final long id,
	                            final String amountOff,
	                            final String campaign,
	                            final Intent intent)
	{
		this.fragment = fragment;
		this.debugMode = debugMode;
		this.id = id;
		this.amountOff = amountOff;
		this.campaign = campaign;
		this.intent = intent;
	}
	
	@Override
	public void onIntentPicked(final IntentPickerSheetView.ActivityInfo activityInfo)
	{
		
		final BaseInviteFriendsFragment fragment = this.fragment;
		fragment.bottomSheetLayout.e(null);
		
		AnalyticsUtil.logShareEvent(fragment.activity, debugMode, id, amountOff, activityInfo.b, campaign);
		
		// Copying the intent leaves the stored one untouched, so a later pick from the same sheet
		// does not inherit the component set by an earlier pick.
		final Intent targetApp = new Intent(intent);
		targetApp.setComponent(activityInfo.componentName);
		// The fragment starts the activity, so the chosen app opens from the fragment's host
		// activity.
		fragment.startActivity(targetApp);
	}
}
