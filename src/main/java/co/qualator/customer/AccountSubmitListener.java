/*
 * Reads the form on click, trimming names and email and keeping only the digits of the mobile
 * number. It then checks every enabled field without stopping early, so all failing fields show
 * their error at once. Email and password rules apply only while those fields are enabled; for a
 * signed-in user with locked fields the stored values take their place. Only when no check failed
 * are the values and nextClass handed on.
 */
package co.qualator.customer;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.regex.Pattern;

/**
 * Validates the account form. If every check passes, it starts the FirebaseMessaging task and
 * hands the values to RegistrationTokenListener when it completes.
 */
public final class AccountSubmitListener
	implements View.OnClickListener
{
	public final @NonNull CustomerAccountFragment fragment;
	public final @NonNull EditText firstNameField, lastNameField, mobileField,
	    emailField, passwordField, emailConfirmField, passwordConfirmField;
	public final @NonNull TextInputLayout firstNameLayout, lastNameLayout,
	    mobileLayout, emailLayout, emailConfirmLayout, passwordLayout, passwordConfirmLayout;
	/**
	 * May be null; it is passed unchanged to RegistrationTokenListener.
	 */
	public final Class nextClass;

	public AccountSubmitListener(@NonNull final CustomerAccountFragment fragment, @NonNull
		final EditText firstNameField, @NonNull final EditText lastNameField, @NonNull
		final EditText mobileField, @NonNull final EditText emailField, @NonNull
		final EditText passwordField, @NonNull final EditText emailConfirmField,
		@NonNull final EditText passwordConfirmField, @NonNull final
		TextInputLayout firstNameLayout, @NonNull final TextInputLayout
		lastNameLayout, @NonNull final TextInputLayout mobileLayout,
		@NonNull final TextInputLayout emailLayout, @NonNull final TextInputLayout
		emailConfirmLayout, @NonNull final TextInputLayout passwordLayout,
		@NonNull final TextInputLayout passwordConfirmLayout, @Nullable final Class nextClass)
	{
		this.fragment = fragment;
		this.firstNameField = firstNameField;
		this.lastNameField = lastNameField;
		this.mobileField = mobileField;
		this.emailField = emailField;
		this.passwordField = passwordField;
		this.emailConfirmField = emailConfirmField;
		this.passwordConfirmField = passwordConfirmField;
		this.firstNameLayout = firstNameLayout;
		this.lastNameLayout = lastNameLayout;
		this.mobileLayout = mobileLayout;
		this.emailLayout = emailLayout;
		this.emailConfirmLayout = emailConfirmLayout;
		this.passwordLayout = passwordLayout;
		this.passwordConfirmLayout = passwordConfirmLayout;
		this.nextClass = nextClass;
	}

	@Override
	public void onClick(View view)
	{
		final String firstName, lastName, mobile, email, emailConfirm, passwordConfirm, password;
		final CustomerAccountFragment fragment;
		final boolean signedIn;
		final boolean editEmail, editPassword;
		// Each failing check sets this flag and none returns early, so one click marks every
		// invalid field.
		boolean error;
		error = false;
		fragment = this.fragment;
		firstName = firstNameField.getText().toString().trim();
		lastName = lastNameField.getText().toString().trim();
		// Drops every non-digit, so "(555) 123-4567" becomes "5551234567", ten digits, which
		// passes the length check.
		mobile = mobileField.getText().toString().trim().replaceAll("[^0-9]", "");
		// Decides whether locked email and password fields fall back to the stored user's values.
		signedIn = fragment.signedUser != null;
		editEmail = emailField.isEnabled();
		editPassword = passwordField.isEnabled();
		// A signed-in user keeps the stored email and password while those fields are locked; a user
		// loaded from preferences has no password, which the update does not send
		email = !signedIn || editEmail? emailField.getText().toString().trim() : fragment.signedUser
			.getEmail();
		emailConfirm = emailConfirmField.getText().toString().trim();
		password = !signedIn||editPassword? passwordField.getText().toString() :
		    fragment.signedUser.getPassword();
		// Passwords are not trimmed, unlike the other fields, so spaces count towards the
		// eight-character minimum and must match exactly.
		passwordConfirm = passwordConfirmField.getText().toString();
		if(firstName.isEmpty())
		{
			firstNameLayout.setError("Enter first name");
			error = true;
		}
		if(lastName.isEmpty())
		{
			lastNameLayout.setError("Enter last name");
			error = true;
		}
		if(mobile.isEmpty())
		{
			mobileLayout.setError("Enter mobile number");
			error = true;
		}
		else if(mobile.length() != 10)
		{
			// The length is counted after stripping, so "+1 555 123 4567" keeps eleven digits and
			// fails.
			mobileLayout.setError("Mobile number must be 10 long");
			error = true;
		}
		// A locked email field skips these checks, so a stored email is never re-validated here.
		if(editEmail)
		{
			if(email.isEmpty())
			{
				emailLayout.setError("Enter email");
				error = true;
			}
			else if(!Pattern.compile("[a-zA-Z0-9+!#$%&'*\\-/=?^_.`{|}~]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,25}){1,2}")
				.matcher(email).matches())
			{
				emailLayout.setError("Enter valid email address");
				error = true;
			}
		}
		// The confirmation is compared with email, which for a locked email field is the stored
		// email.
		if(emailConfirmField.isEnabled())
		{
			if(emailConfirm.isEmpty())
			{
				emailConfirmLayout.setError("Confirm email");
				error = true;
			}
			else if(!email.equals(emailConfirm))
			{
				emailConfirmLayout.setError("Email does not match");
				error = true;
			}
		}
		if(editPassword)
		{
			if(password.isEmpty())
			{
				passwordLayout.setError("Enter password");
				error = true;
			}
			else if(password.length() < 8)
			{
				passwordLayout.setError("Enter 8 or more characters for password");
				error = true;
			}
		}
		if(passwordConfirmField.isEnabled())
		{
			if(passwordConfirm.isEmpty())
			{
				passwordConfirmLayout.setError("Confirm password");
				error = true;
			}
			else if(!password.equals(passwordConfirm))
			{
				passwordConfirmLayout.setError("Password does not match");
				error = true;
			}
		}
		// The only path onward; a single failed check means nothing is sent.
		if(!error)
			FirebaseMessaging.d().g()
				.addOnCompleteListener(new RegistrationTokenListener
				(fragment, firstName, lastName, mobile, email, password, nextClass));
	}
}
