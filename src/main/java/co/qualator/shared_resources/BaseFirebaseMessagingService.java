/*
 * Base push-message service. Every incoming message's data map is passed to
 * ZohoLiveChat.Notification together with the service. Subclasses also get a helper that registers
 * a push token through SignedInUser and repeats the attempt until it succeeds.
 */
package co.qualator.shared_resources;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.qualator.shared_resources.models.SignedInUser;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zoho.livechat.android.ZohoLiveChat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseFirebaseMessagingService extends FirebaseMessagingService {

    public static final int INITIAL_STATE = 0;

    /**
     * Source-retention annotation with no members. It is dropped at compile time and carries
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationTypes {
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        ZohoLiveChat.Notification.c(this, remoteMessage.getData());
    }

    /**
     * Keeps retrying with no limit until the listener reports true. Each failure posts the next
     * attempt 60000 ms (one minute) later on the main thread, which stays free meanwhile.
     */
    public final void retrySendNotificationToken(final Context context, final SignedInUser signedInUser,
                                                 final CommonHttpConnection connection, final CommonHttpConnection.OnExpiredClientListener expiredClientListener,
                                                 final String token) {
        signedInUser.registerPushToken(context, token, connection, expiredClientListener, new SignedInUser.OnSendNotificationTokenListener() {
            @Override
            public void onSuccess() {
                // Ignore
            }

            @Override
            public void onResult(final boolean result) {
                // Only onResult drives the retry chain, and onSuccess takes no part in it. A false
                // result schedules a new call with identical arguments, so every attempt reuses
                // the same token, connection and user. A true result ends the chain.
                if (!result) {
                    // A new main-looper Handler is made for each failure. The delayed retry
                    // therefore runs on the main thread, whatever thread delivered onResult.
                    new Handler(Looper.getMainLooper()).postDelayed(() ->
                            retrySendNotificationToken(context, signedInUser, connection, expiredClientListener, token), 60000L);
                }
            }
        });
    }

}
