/*
 * Builds the sign-in screen: it inflates the layout, refills a remembered email and password from
 * the default shared preferences, and connects the fields, remember box, forgot-password text and
 * sign-in button to their listeners. Each created view gets its own CommonHttpConnection, the
 * DefaultExpiredClientListener built on it, and a SafetyNetHandler, and all three go to the
 * sign-in click listener. A keyboard listener is registered on the host activity's root view in
 * onCreateView and removed in onDestroyView, so each created view is paired with exactly one
 * registration.
 */
package co.qualator.customer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.BaseFragment;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.utils.SafetyNetHandler;
import co.qualator.shared_resources.utils.TextViewUtils;
import co.qualator.shared_resources.utils.ViewsUtils;

import com.google.android.material.textfield.TextInputLayout;

public class SignInFragment extends BaseFragment {
    /**
     * Host activity, cast from getActivity in onCreateView; onDestroyView and onResume both read
     * it, so they depend on onCreateView having run first.
     */
    public BaseActivity activity;
    // Added to the activity's root view with each view of this fragment, and removed with it.
    public KeyboardVisibilityListener keyboardVisibilityListener;

    @Nullable
    @Override
    public View onCreateView(
        @NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
        @Nullable final Bundle savedInstanceState
    ) {
        final View rootView = inflater.inflate(R.layout.fragment_sign_in, container, false);

        //noinspection ConstantConditions
        activity = (BaseActivity)getActivity();

        //noinspection ConstantConditions
        final CommonHttpConnection connection = new CommonHttpConnection(activity);
        final DefaultExpiredClientListener expiredClientListener = new DefaultExpiredClientListener(activity, connection);

        final SafetyNetHandler safetyNetHandler = new SafetyNetHandler(activity);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        final View bottomLinearLayout = rootView.findViewById(R.id.bottom_linear_layout);
        final TextInputLayout emailTextInputLayout = rootView.findViewById(R.id.email_text_input_layout);
        final EditText emailEditText = rootView.findViewById(R.id.email_edit_text);
        final TextInputLayout passwordTextInputLayout = rootView.findViewById(R.id.password_text_input_layout);
        final EditText passwordEditText = rootView.findViewById(R.id.password_edit_text);
        final CheckBox rememberCheckBox = rootView.findViewById(R.id.remember_check_box);
        final TextView forgotPasswordTextView = rootView.findViewById(R.id.forgot_password_text_view);
        final Button signInButton = rootView.findViewById(R.id.sign_in_button);

        TextViewUtils.clearErrorOnTextChange(emailTextInputLayout);
        TextViewUtils.clearErrorOnTextChange(passwordTextInputLayout);

        // The fields are filled only when both keys exist; if just one is stored, both fields stay
        // empty and the remember box stays unchecked.
        if (preferences.contains("email") && preferences.contains("password")) {
            TextViewUtils.setTextSilently(emailTextInputLayout, preferences.getString("email", ""));
            TextViewUtils.setTextSilently(passwordTextInputLayout, preferences.getString("password", ""));
            rememberCheckBox.setChecked(true);
        }

        // 200 dp passed through ViewsUtils.dpToPx becomes the threshold given to the keyboard
        // listener along with the bottom layout.
        final int keyboardDetectionThreshold = ViewsUtils.dpToPx(activity, 200.0F);
        final ViewTreeObserver viewTreeObserver = activity.rootView.getViewTreeObserver();
        // The listener is kept in the field as it is registered, so onDestroyView can remove this
        // same instance.
        viewTreeObserver.addOnGlobalLayoutListener(keyboardVisibilityListener = new KeyboardVisibilityListener(this, bottomLinearLayout, keyboardDetectionThreshold));

        // The password field's editor action goes to a listener holding the sign-in button.
        passwordEditText.setOnEditorActionListener(new EditorActionClickListener(signInButton));
        rememberCheckBox.setOnCheckedChangeListener(new ToggleCheckedListener(preferences, 3));

        // The forgot-password listener is given the email field; the text view first gets its
        // click-action text, then this listener.
        final ActionClickListener forgotPasswordClickListener = new ActionClickListener(12, this, emailEditText);
        TextViewUtils.setTextWithClickAction(forgotPasswordTextView, forgotPasswordTextView.getText(), forgotPasswordTextView);
        forgotPasswordTextView.setOnClickListener(forgotPasswordClickListener);

        // The sign-in listener receives every input and helper built above, including the same
        // preferences the remembered email and password were read from.
        signInButton.setOnClickListener(new SignInClickListener(
            this, emailEditText, passwordEditText, emailTextInputLayout, passwordTextInputLayout, preferences,
            rememberCheckBox, connection, safetyNetHandler, expiredClientListener
        ));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the activity root view's observer before the view is torn down;
        // otherwise the activity would keep calling a listener bound to this fragment's old bottom
        // layout.
        activity.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardVisibilityListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when returning to this fragment from
        // another screen.
        activity.setTitle(R.string.title_sign_in);
    }
}
