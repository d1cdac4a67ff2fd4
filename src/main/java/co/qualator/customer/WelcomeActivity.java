/*
 * Shows the welcome screen, where the sign-in, register and guest buttons and a terms consent text
 * each get a WelcomeClickListener told apart by an integer code. On the first run it also opens
 * GetStartedActivity on top of itself.
 */
package co.qualator.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.utils.TextViewUtils;

public class WelcomeActivity extends BaseActivity {
    public static final Uri DEEP_LINK = Uri.parse("https://links.example/open");

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true, so a missing key counts as a first run. It is set to false
        // before the launch, so GetStartedActivity opens only once.
        if (preferences.getBoolean("preference_key.FIRST_RUN", true)) {
            preferences.edit().putBoolean("preference_key.FIRST_RUN", false).apply();
            startActivity(new Intent(this, GetStartedActivity.class));
        }

        final View loginButton = findViewById(R.id.sign_in_button);
        final View registerButton = findViewById(R.id.register_button);
        final View guestButton = findViewById(R.id.guest_button);

        loginButton.setOnClickListener(new WelcomeClickListener(this, 0));
        registerButton.setOnClickListener(new WelcomeClickListener(this, 1));
        guestButton.setOnClickListener(new WelcomeClickListener(this, 2));

        final TextView termsTextView = findViewById(R.id.terms_consent_text_view);
        final WelcomeClickListener clickListener = new WelcomeClickListener(this, 3);
        // The terms text first gets click-action text and then its own listener with code 3,
        // separate from the buttons' codes 0 to 2.
        TextViewUtils.setTextWithClickAction(termsTextView, termsTextView.getText(), termsTextView);
        termsTextView.setOnClickListener(clickListener);
    }
}
