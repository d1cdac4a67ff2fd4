/*
 * Decides where app start goes. With no signed-in user in preferences, it opens WelcomeActivity
 * with FLAG_ACTIVITY_CLEAR_TOP and returns; otherwise it attaches a SplashTokenListener to a
 * Firebase Messaging task. On start and on every new intent it starts a Branch session with the
 * shared deepLinkCallback.
 */
package co.qualator.customer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import co.qualator.shared_resources.BaseSplashScreenActivity;
import co.qualator.shared_resources.models.SignedInUser;

import com.google.firebase.messaging.FirebaseMessaging;

import io.branch.referral.Branch;

public class SplashScreenActivity extends BaseSplashScreenActivity {
    /**
     * One callback instance is reused by both onStart and onNewIntent.
     */
    public final CallbackHandler deepLinkCallback = new CallbackHandler();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SignedInUser user = SignedInUser.loadFromPreferences(this);
        if (user == null) {
            startActivityWithTransition(new Intent(this, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return;
        }

        FirebaseMessaging.d().g().addOnCompleteListener(new SplashTokenListener(this, user));
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so later getIntent calls, including the deep-link read in
        // onStart, see the new intent.
        setIntent(intent);

        final Branch.InitSessionBuilder builder = Branch.v(this);
        builder.b(deepLinkCallback);
        builder.d = true;
        builder.a();
    }

    @Override
    public void onStart() {
        super.onStart();

        Branch.InitSessionBuilder builder = Branch.v(this);
        builder.b(deepLinkCallback);
        // A null intent, or one with no data, yields a null deep link.
        final Uri deepLink = getIntent() != null ? getIntent().getData() : null;
        builder.c = deepLink;
        builder.a();
    }
}
