package co.qualator.shared_resources;

import android.content.Context;

import co.qualator.shared_resources.models.SignedInUser;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zoho.livechat.android.ZohoLiveChat;

import io.sentry.android.core.SentryLogcatAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseFirebaseMessagingService extends FirebaseMessagingService {

    public static final int INITIAL_STATE = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationTypes {
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        ZohoLiveChat.Notification.c(this, remoteMessage.getData());
    }

    /**
     * Keeps retrying with no limit until the listener reports true. Each failure first sleeps
     * 60000 ms (one minute).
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
                // onSuccess ignores the result; only a false onResult schedules another attempt.
                if (!result) {
                    try {
                        // This blocks whichever thread delivers the result for the whole minute
                        // before the next attempt.
                        Thread.sleep(60000L);
                        retrySendNotificationToken(context, signedInUser, connection, expiredClientListener, token);
                    } catch (final InterruptedException e) {
                        SentryLogcatAdapter.f(getClass().getSimpleName(), e.getMessage(), e);
                    }
                }
            }
        });
    }

}
