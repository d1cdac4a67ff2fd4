/*
 * Receives the push token during splash start-up and registers it for the signed-in user, using a
 * new connection and expired-client listener. SplashSendTokenListener handles the outcome and
 * reads activity and user back from this object.
 */
package co.qualator.customer;

import android.content.Intent;

import androidx.annotation.Nullable;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.adapters.DefaultOnTokenCompleteListener;
import co.qualator.shared_resources.models.SignedInUser;

import com.zoho.livechat.android.ZohoLiveChat;

@SuppressWarnings("FieldCanBeLocal")
class SplashTokenListener extends DefaultOnTokenCompleteListener {
    public final SplashScreenActivity activity;
    public final SignedInUser user;

    public SplashTokenListener(SplashScreenActivity activity, SignedInUser user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public final void onTokenReceived(@Nullable final String token) {
        // With no token, nothing is registered and the welcome screen opens with CLEAR_TOP. The
        // stored user is not cleared on this path.
        if (token == null) {
            activity.startActivityWithTransition(new Intent(activity, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return;
        }

        ZohoLiveChat.Notification.a(token, false);
        final CommonHttpConnection connection = new CommonHttpConnection(activity);
        final DefaultExpiredClientListener expiredClientListener = new DefaultExpiredClientListener(activity, connection);
        // Registration reuses the same token and the connection built just above.
        user.registerPushToken(activity, token, connection, expiredClientListener, new SplashSendTokenListener(this));
    }
}
