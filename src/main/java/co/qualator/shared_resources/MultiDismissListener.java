/*
 * Runs a follow-up step chosen by kind when a dialog is dismissed. Kind 0 reports expiry code -2
 * for a request. Kind 1 signs the user out after a password change and relaunches. Kinds 2 and 3
 * and any other kind finish the forgot-password, project-locations and cargo-selection screens.
 * The target must match the type its kind expects.
 */
package co.qualator.shared_resources;

import android.content.DialogInterface;
import android.content.Intent;

import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.WebServerUtil;

public final class MultiDismissListener implements DialogInterface.OnDismissListener
{
	public final int kind;
	public final Object target;
	
	public MultiDismissListener(final Object target, final int type)
	{
		kind = type;
		this.target = target;
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		final BaseEditPasswordActivity targetActivity;
		final ForgotPasswordActivity forgotPasswordActivity;
		switch (kind)
		{
			case 0:
			{
				((CommonHttpConnection.RequestUrlAsyncTask) target).onExpiredListener.onExpired(-2);
				break;
			}
			
			case 1:
			{
				targetActivity = (BaseEditPasswordActivity) target;
				
				// The stored user and app domain are cleared before the relaunch, so the new
				// screen starts with no session.
				SignedInUser.clearSignedInUser(targetActivity);
				WebServerUtil.clearAppDomain(targetActivity);
				
				targetActivity.supportFinishAfterTransition();
				Intent intent = new Intent(targetActivity, targetActivity.targetActivity);
				// NEW_TASK together with CLEAR_TASK empties the task before the launch, so Back
				// cannot return to screens from the old session.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				targetActivity.startActivity(intent);
				break;
			}
			
			case 2:
			{
				forgotPasswordActivity = (ForgotPasswordActivity) target;
				forgotPasswordActivity.supportFinishAfterTransition();
				break;
			}
			
			case 3:
			{
				final ProjectLocationsActivity activity = (ProjectLocationsActivity) target;
				activity.supportFinishAfterTransition();
				break;
			}
			
			default:
			{
				final SelectCargoItemsActivity activity = (SelectCargoItemsActivity) target;
				activity.supportFinishAfterTransition();
				break;
			}
		}
	}
}
