/*
 * Password-recovery screen: onCreate shows an email field prefilled from the "extra.EMAIL" intent
 * extra and passes the field, its layout, an HTTP connection and a SafetyNetHandler to the recover
 * button's listener, which does the work.
 */
package co.qualator.shared_resources;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import co.qualator.shared_resources.utils.SafetyNetHandler;
import co.qualator.shared_resources.utils.TextViewUtils;

import com.google.android.material.textfield.TextInputLayout;

public class ForgotPasswordActivity extends BaseActivity {

    public static final int DEFAULT_CODE = RESULT_CANCELED;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        CommonHttpConnection connection = new CommonHttpConnection(this);
        SafetyNetHandler safetyNetHandler = new SafetyNetHandler(this);

        // Null when the extra is absent; setText(null) then leaves the field empty.
        String email = getIntent().getStringExtra("extra.EMAIL");

        TextInputLayout emailTextInputLayout = findViewById(R.id.emailTextInputLayout);
        final EditText emailEditText = findViewById(R.id.emailEditText);
        Button recoverPasswordButton = findViewById(R.id.recoverPasswordButton);

        // Clears any error shown on the layout as soon as the email is edited.
        TextViewUtils.clearErrorOnTextChange(emailTextInputLayout);

        emailEditText.setText(email);
        recoverPasswordButton.setOnClickListener(new ActionClickListener(this, emailEditText,
                emailTextInputLayout, connection, safetyNetHandler, 0));
    }
}
