/*
 * Base screen for changing a password. onCreate shows the password form and restores the signed-in
 * user, first from the launching intent's extras and otherwise from saved state. It then connects
 * the three input fields and their layouts to a submit listener. targetActivity, connection and
 * expiredClientListener must already be non-null when the check after super.onCreate runs, or
 * setup stops early. onSaveInstanceState writes the user back under the same key, so a recreated
 * screen without extras still finds it.
 */
package co.qualator.shared_resources;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.qualator.customer.FormSubmitClickListener;
import co.qualator.shared_resources.adapters.BaseDefaultExpiredClientListener;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.SafetyNetHandler;
import co.qualator.shared_resources.utils.TextViewUtils;

import com.google.android.material.textfield.TextInputLayout;

public abstract class BaseEditPasswordActivity extends BaseActivity {

    public static final int INITIAL_STATE = 0;

    @Nullable
    public SignedInUser signedInUser;

    @Nullable
    public CommonHttpConnection connection;

    @Nullable
    public Class targetActivity;

    @Nullable
    public BaseDefaultExpiredClientListener expiredClientListener;

    @Nullable
    public SafetyNetHandler safetyNetHandler;

    /**
     * Shown while a request runs, when the layout has one; without it the loading dialog shows.
     */
    @Nullable
    public View progressView;

    @CallSuper
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);

        // Intent extras win outright. If any extras exist, saved state is never read, even when
        // those extras lack the user, and signedInUser then stays null.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            signedInUser = extras.getParcelable("extra.SIGNED_USER");
        } else if (savedInstanceState != null) {
            signedInUser = savedInstanceState.getParcelable("extra.SIGNED_USER");
        }

        // A missing user or dependency is only logged and onCreate returns. The form stays
        // inflated with no submit listener, and safetyNetHandler stays null.
        if (signedInUser == null) {
            CrashReportHandler.Companion.logException(getClass(), new IllegalArgumentException("Use class newIntent with the necessary arguments."));
            return;
        } else if (targetActivity == null || connection == null || expiredClientListener == null) {
            CrashReportHandler.Companion.logException(getClass(), new IllegalArgumentException("Use setDependencies() with the necessary arguments."));
            return;
        }
        safetyNetHandler = new SafetyNetHandler(this);

        final TextInputLayout oldPasswordLayout = findViewById(R.id.oldPasswordLayout);
        final EditText oldPasswordEditText = findViewById(R.id.oldPasswordEditText);
        final TextInputLayout newPasswordLayout = findViewById(R.id.newPasswordLayout);
        final EditText newPasswordEditText = findViewById(R.id.newPasswordEditText);
        final TextInputLayout confirmPasswordLayout = findViewById(R.id.confirmPasswordLayout);
        final EditText confirmPasswordEditText = findViewById(R.id.confirmPasswordEditText);
        final Button submitButton = findViewById(R.id.submitButton);

        TextViewUtils.clearErrorOnTextChange(oldPasswordLayout);
        TextViewUtils.clearErrorOnTextChange(newPasswordLayout);
        TextViewUtils.clearErrorOnTextChange(confirmPasswordLayout);

        // Fields and layouts are passed in the same old, new, confirm order, so each field lines
        // up with its own layout.
        submitButton.setOnClickListener(new FormSubmitClickListener(this,
                oldPasswordEditText, newPasswordEditText, confirmPasswordEditText,
                oldPasswordLayout, newPasswordLayout, confirmPasswordLayout));
    }

    @CallSuper
    @Override
    public final void onSaveInstanceState(@NonNull final Bundle outState) {
        // The method is final, so subclasses cannot skip saving the user that onCreate reads back
        // from this same key.
        outState.putParcelable("extra.SIGNED_USER", signedInUser);
        super.onSaveInstanceState(outState);
    }
}
