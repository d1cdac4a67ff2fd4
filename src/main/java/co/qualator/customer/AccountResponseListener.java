/*
 * Handles the two replies of an account update, chosen by variant. Variant 0 reads the first
 * reply; on a true status it posts the signed user's id to user/details with a new listener of
 * variant 1. Any other variant reads that details reply: it refreshes the signed user from the
 * JSON and leaves with RESULT_OK. Failures show an AlertDialog in the first step and a Snackbar in
 * the second. Both steps reach the user, connection and activity through owner.fragment.
 */
package co.qualator.customer;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.utils.TextUtils;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountResponseListener
	implements CommonHttpConnection.OnRequestResponseListener
{
	/**
	 * Zero marks the first reply; every other value falls to the details branch.
	 */
	public final int variant;
	public final RegistrationTokenListener owner;

	public AccountResponseListener(final @NonNull RegistrationTokenListener
		owner, final int variant)
	{
		this.variant = variant;
		this.owner = owner;
	}

	@Override
	public void onResponse(final JSONObject response)
		throws JSONException
	{
		switch(variant)
		{
			case 0:{
				// getBoolean throws JSONException when status is missing or not a boolean, so such
				// a reply leaves through the throws clause instead of either branch.
				if(response.getBoolean("status"))
				{
					final ArrayMap<String, Object> data = new ArrayMap<>();

					data.put("user_id", owner.fragment.signedUser.getUserId());
					// A listener built with variant 1 receives the details reply and runs the
					// default branch.
					owner.fragment.connection.requestWithDefaults(owner.fragment.baseActivity,
						"user/details", "POST", data,
						new AccountResponseListener(owner, 1),
						owner.fragment.expiredClientListener);
				}
				else
				{
					final AlertDialog.Builder builder = new AlertDialog.Builder(owner.fragment.
						baseActivity);
					// The server message is used when present, otherwise the default text; either
					// passes through TextUtils.ensureEndsWithPeriod.
					builder.a.g = TextUtils.ensureEndsWithPeriod(response.optString
						("message", "Unable to update profile. Try again later."));
					builder.k(R.string.ok, null);
					builder.q();
				}
				break;
			}
			default:{
				if(response.getBoolean("status"))
				{
					owner.fragment.signedUser.updateFromJson(owner.fragment.baseActivity,
						response, true);
					owner.fragment.baseActivity.popBackStackOrFinish(Activity.RESULT_OK);
				}
				else Snackbar.h(owner.fragment.baseActivity.rootView,
					"No user data found.", Snackbar.LENGTH_SHORT).i();
			}
		}
	}
}
