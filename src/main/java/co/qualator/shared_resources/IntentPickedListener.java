package co.qualator.shared_resources;

import android.content.Intent;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

public final class IntentPickedListener implements IntentPickerSheetView.OnIntentPickedListener
{
	public final BaseInviteFriendsFragment fragment;
	public final boolean isCustomer;
	public final long id;
	public final String category;
	public final String action;
	public final Intent intent;
	
	public IntentPickedListener(final BaseInviteFriendsFragment fragment,
	                            final boolean isCustomer,
	                            final long id,
	                            final String category,
	                            final String action,
	                            final Intent intent)
	{
		this.fragment = fragment;
		this.isCustomer = isCustomer;
		this.id = id;
		this.category = category;
		this.action = action;
		this.intent = intent;
	}
	
	@Override
	public void onIntentPicked(final IntentPickerSheetView.ActivityInfo activityInfo)
	{
		final boolean isCustomer = this.isCustomer;
		final long id = this.id;
		final String category = this.category;
		final String action = this.action;
		
		final BaseInviteFriendsFragment fragment = this.fragment;
		fragment.bottomSheetLayout.e(null);
		
		// The share is logged before the chosen app starts, so it is recorded even if launching
		// fails.
		AnalyticsUtil.logShareEvent(fragment.activity, isCustomer, id, category, activityInfo.b, action);
		
		// The template intent is copied, so setting the component never alters the stored intent
		// used for later picks. The component sends it straight to the chosen app.
		final Intent targetApp = new Intent(intent);
		targetApp.setComponent(activityInfo.componentName);
		fragment.startActivity(targetApp);
	}
}
