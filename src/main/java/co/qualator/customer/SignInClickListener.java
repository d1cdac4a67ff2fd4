/*
 * Validates the sign-in form on tap and shows problems as errors on the input layouts. When both
 * fields pass, it saves or clears the remembered credentials and starts sign-in. It does this by
 * fetching the app domain for the email, passing a SignInRecaptchaTask as the step to run next.
 * That task carries the same fragment, connection, SafetyNet handler, expiry listener and
 * credentials.
 */
package co.qualator.customer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.utils.SafetyNetHandler;
import co.qualator.shared_resources.utils.ViewsUtils;
import co.qualator.shared_resources.utils.WebServerUtil;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

public final class SignInClickListener implements View.OnClickListener {

	public final CommonHttpConnection connection;
	public final DefaultExpiredClientListener expiredClientListener;
	public final EditText emailField;
	public final EditText passwordField;
	public final TextInputLayout emailLayout;
	public final TextInputLayout passwordLayout;
	public final SharedPreferences prefs;
	public final CheckBox rememberCheckBox;
	public final SafetyNetHandler safetyNetHandler;
	public final SignInFragment fragment;

	public SignInClickListener(final SignInFragment fragment, final EditText emailField, final EditText passwordField, final TextInputLayout emailLayout, final TextInputLayout passwordLayout, final SharedPreferences prefs, final CheckBox rememberCheckBox, final CommonHttpConnection connection, final SafetyNetHandler safetyNetHandler, final DefaultExpiredClientListener expiredClientListener) {
		this.fragment = fragment;
		this.emailField = emailField;
		this.passwordField = passwordField;
		this.emailLayout = emailLayout;
		this.passwordLayout = passwordLayout;
		this.prefs = prefs;
		this.rememberCheckBox = rememberCheckBox;
		this.connection = connection;
		this.safetyNetHandler = safetyNetHandler;
		this.expiredClientListener = expiredClientListener;
	}

	@Override
	public final void onClick(final View view) {
		Activity activity = fragment.getActivity();
		// Skipped when the fragment is detached and has no activity; validation still runs.
		if (activity != null) {
			ViewsUtils.hideKeyboard(activity.getWindow());
		}
		// Only the email is trimmed; the password is kept exactly as typed, so leading or trailing
		// spaces count.
		String email = emailField.getText().toString().trim();
		String password = passwordField.getText().toString();
		// Starts true and clears only when the pattern matches, so an empty email stays invalid.
		boolean emailInvalid = true;
		if (email.isEmpty()) {
			emailLayout.setError("Enter email");
		} else if (!Pattern.compile("[a-zA-Z0-9+!#$%&'*\\-/=?^_.`{|}~]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,25}){1,2}")
				.matcher(email).matches()) {
			emailLayout.setError("Enter a valid email");
		} else {
			emailInvalid = false;
		}
		// Both fields are checked on every click, so both errors can show at once; a request is
		// sent only when both are valid.
		if (password.isEmpty()) {
			passwordLayout.setError("Enter password");
		} else if (!emailInvalid) {
			SharedPreferences.Editor editor = prefs.edit();
			// Checked stores the pair under "email" and "password"; unchecked removes any pair
			// saved earlier.
			if (rememberCheckBox.isChecked()) {
				editor.putString("email", email);
				editor.putString("password", password);
			} else {
				editor.remove("email");
				editor.remove("password");
			}
			editor.apply();
			WebServerUtil.fetchAppDomain(fragment.activity, email, connection, new SignInRecaptchaTask(fragment, safetyNetHandler, email, password, connection, expiredClientListener));
		}
	}
}
