/*
 * Routes several asynchronous callbacks to one screen, chosen by the target object and by an
 * integer kind given at construction. A location result goes to the target's location listener. An
 * HTTP response becomes an alert dialog: kind 1 serves the password-change screen and any other
 * kind serves the forgot-password screen. A total-quantity change retitles the cargo selection
 * screen, and a map marker click moves the locations pager. Each callback casts target to the
 * screen type it expects, so a target that does not match the registered callback throws
 * ClassCastException.
 */
package co.qualator.shared_resources;

import android.location.Location;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import co.qualator.shared_resources.adapters.CargoItemAutocompleteRecyclerViewAdapter;
import co.qualator.shared_resources.utils.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityCallbackListener implements OnSuccessListener,
		CommonHttpConnection.OnRequestResponseListener,
		CargoItemAutocompleteRecyclerViewAdapter.OnTotalQuantityChangedListener,
		GoogleMap.OnMarkerClickListener
{
	/**
	 * Only onResponse reads kind; the location, quantity and marker callbacks ignore it.
	 */
	public final int kind;
	public final Object target;
	
	public ActivityCallbackListener(final Object target, final int type)
	{
		kind = type;
		this.target = target;
	}
	
	@Override
	public void onSuccess(final Object location)
	{
		((BaseActivity.OnGetLastLocationListener) target).onLocation((Location) location);
	}
	
	@Override
	public void onResponse(final JSONObject response) throws JSONException
	{
		final AlertDialog.Builder builder;
		switch (kind)
		{
			case 1:
			{
				final BaseEditPasswordActivity targetActivity = (BaseEditPasswordActivity) target;
				/*
				 * Creating a dialog to let the user sign in using new password
				 * if password successfully updated. Otherwise displaying error message.
				 */
				builder = new AlertDialog.Builder(targetActivity);
				// getBoolean throws JSONException when "status" is missing or not a boolean, and
				// onResponse lets that exception reach its caller.
				final boolean updated = response.getBoolean("status");
				final AlertController.AlertParams params = builder.a;
				if (updated)
				{
					params.e = "Password updated";
					params.g = "Sign in using your new password.";
					// Dismissing this dialog runs MultiDismissListener kind 1, which clears the
					// stored user and app domain and relaunches the screen's configured activity
					// in a fresh task.
					params.mOnDismissListener = new MultiDismissListener(targetActivity, 1);
				} else
				{
					// When the server sends no "message", a generic text is used, and either text
					// is made to end with a period.
					params.g = TextUtils.ensureEndsWithPeriod(response.optString("message", "Unable to update password. Try again later."));
				}
				builder.k(R.string.positive, null);
				builder.q();
				break;
			}
			
			default:
			{
				final ForgotPasswordActivity targetActivity =
						(ForgotPasswordActivity) target;
				builder = new AlertDialog.Builder(targetActivity);
				final boolean sent = response.getBoolean("status");
				final AlertController.AlertParams params = builder.a;
				if (sent){
					params.e = "Reset password email sent";
					params.g = "Check your email for password reset link.";
					// Kind 2 finishes the forgot-password screen on dismissal; the failure branch
					// sets no dismiss listener, so the user stays on the form and can try another
					// address.
					params.mOnDismissListener = new MultiDismissListener(targetActivity, 2);
				}else{
					params.e = "Email not found";
					params.g = "There is no account associated with this email.";
				}
				builder.k(R.string.positive, null);
				builder.q();
				break;
			}
		}
	}
	
	@Override
	public void onTotalQuantityChanged(final int quantity)
	{
		final SelectCargoItemsActivity activity = (SelectCargoItemsActivity) target;
		// For example, a quantity of 3 sets the title to "3 selected".
		activity.setActionBarTitle(quantity + " selected");
	}
	
	@Override
	public boolean onMarkerClick(final Marker marker)
	{
		boolean value;
		final ProjectLocationsActivity activity = (ProjectLocationsActivity) this.target;
		// Markers carry their list position as an Integer tag. An untagged marker returns false,
		// so the map applies its default marker click handling.
		final Integer order = (Integer) marker.getTag();
		
		if (order != null)
		{
			final int listPosition = order;
			activity.viewPager.e(listPosition, true, false);
			value = true;
		} else {value = false;}
		
		return value;
	}
}
