/*
 * Handles two chained server replies for email sign-up, with the mode choosing which. Mode 0 reads
 * the sign-up reply. On success it posts the new user_id to "user/details", with a mode 1 listener
 * carrying the same email, password and continue class. Mode 1 builds and saves the signed-in
 * user, opens the payment-method screen when a continue class is set, and finishes the hosting
 * activity with OK.
 */
package co.qualator.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.TextUtils;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignUpResponseListener implements CommonHttpConnection.OnRequestResponseListener {

	public final int mode;
	public final RegistrationTokenListener outer;
	public final String email;
	public final String password;
	public final Class continueActivity;

	public SignUpResponseListener(final RegistrationTokenListener outer, final String email, final String password, final Class continueActivity, final int mode) {
		this.mode = mode;
		this.outer = outer;
		this.email = email;
		this.password = password;
		this.continueActivity = continueActivity;
	}

	@Override
	public final void onResponse(final JSONObject response) throws JSONException {
		switch (mode) {
			case 0: {
				// Sign-up response: on success, load the new user's details
				boolean status = response.getBoolean("status");
				CustomerAccountFragment fragment = outer.fragment;
				if (status) {
					ArrayMap map = new ArrayMap<>();
					// getLong throws JSONException when user_id is missing, and that exception
					// leaves onResponse as declared.
					map.put("user_id", response.getLong("user_id"));
					fragment.connection.requestWithDefaults(fragment.baseActivity, "user/details", "POST", map, new SignUpResponseListener(outer, email, password, continueActivity, 1), fragment.expiredClientListener);
					BaseActivity activity = fragment.baseActivity;
					Bundle bundle = new Bundle();
					bundle.putString("method", "email");
					// Logs a sign_up analytics event with method "email". It runs right after the
					// details request is sent and does not wait for its reply.
					FirebaseAnalytics.getInstance(activity).a(bundle, "sign_up");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(fragment.baseActivity);
					// Uses the server's message when present, else a default, and makes sure it
					// ends with a period.
					String message = TextUtils.ensureEndsWithPeriod(response.optString("message", "Email already registered."));
					builder.a.g = message;
					builder.k(R.string.ok, null);
					builder.q();
				}
				break;
			}
			default: {
				// User details response: store the signed-in user and continue
				boolean status = response.getBoolean("status");
				CustomerAccountFragment fragment = outer.fragment;
				if (status) {
					fragment.signedUser = new SignedInUser(fragment.baseActivity, response, email, password);
					// The user is saved before the activity finishes, so the stored user exists
					// when the caller receives RESULT_OK.
					fragment.signedUser.saveToPreferences(fragment.baseActivity);
					// The continue class goes to the payment-method screen as an extra; without
					// one, the activity just finishes.
					if (continueActivity != null) {
						Intent intent = new Intent(fragment.baseActivity, EditPaymentMethodActivity.class);
						intent.putExtra("extra.CONTINUE_TO_ACTIVITY_CLASS", continueActivity);
						fragment.startActivity(intent);
					}
					// Runs in both cases, so this screen closes even after the payment screen is
					// started.
					fragment.baseActivity.finishWithResult(Activity.RESULT_OK);
				} else {
					Snackbar.make(fragment.baseActivity.rootView, "No user data found.", Snackbar.LENGTH_SHORT).i();
				}
				break;
			}
		}
	}
}
