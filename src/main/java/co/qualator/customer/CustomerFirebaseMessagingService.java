/*
 * Turns incoming push data into a status-bar notification and keeps the device token in sync.
 * onMessageReceived reads the title, message, project and sub-project ids and a type from the data
 * map, and drops blank messages. With no positive project or sub-project id it treats the push as
 * a chat message on the customer channel, with an id taken from the sent time. Otherwise it
 * prepares an UPDATE_PROJECT or CANCEL_PROJECT intent for the local broadcast manager and uses the
 * project id. Both paths build a notification whose pending intent opens SplashScreenActivity, and
 * chat pushes on API 24+ also get a group summary. onNewToken passes each new token to the chat
 * SDK and, when a user is saved in preferences, to retrySendNotificationToken.
 */
package co.qualator.customer;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.collection.SimpleArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.shared_resources.BaseApplication;
import co.qualator.shared_resources.BaseFirebaseMessagingService;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;

import com.google.firebase.messaging.RemoteMessage;
import com.zoho.livechat.android.ZohoLiveChat;

import io.sentry.android.core.SentryLogcatAdapter;


public class CustomerFirebaseMessagingService extends BaseFirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Called before the blank-message check, so it is reached for every incoming payload.
        ZohoLiveChat.Notification.c(this, remoteMessage.getData());
        SimpleArrayMap data = (SimpleArrayMap) remoteMessage.getData();
        String title = (String) data.getOrDefault("title", null);
        String message = (String) data.getOrDefault("message", null);
        // Older key names are accepted as fallbacks: "project_id" wins when present, otherwise
        // "job_id" is read, and likewise "sub_project_id" before "job_driver_helper_id". A payload
        // with only job_id=42 gives projectId 42.
        String projectIdValue = (String) data.getOrDefault(!data.containsKey("project_id") ? "job_id" : "project_id", null);
        String subProjectIdValue = (String) data.getOrDefault(!data.containsKey("sub_project_id") ? "job_driver_helper_id"
                : "sub_project_id", null);
        String notificationTypeValue = (String) data.getOrDefault("notification_type", null);
        // A null or whitespace-only message ends handling here, before any id parsing, project
        // intent or notification work.
        if (message == null || message.trim().isEmpty())
            return;
        long sentTime = 0L;
        long projectId;
        // Missing or empty ids become 0, which later routes the push to the chat branch; a
        // non-numeric value throws NumberFormatException, which is not caught here.
        if (projectIdValue == null || projectIdValue.isEmpty()) {
            projectId = 0L;
        } else {
            projectId = Long.parseLong(projectIdValue);
        }
        long subProjectId;
        if (subProjectIdValue == null || subProjectIdValue.isEmpty()) {
            subProjectId = 0L;
        } else {
            subProjectId = Long.parseLong(subProjectIdValue);
        }
        int notificationType;
        // -1 marks an absent type; it never equals 8, so project pushes without a type take the
        // update action.
        if (notificationTypeValue == null || notificationTypeValue.isEmpty()) {
            notificationType = -1;
        } else {
            notificationType = Integer.parseInt(notificationTypeValue);
        }
        int color = ContextCompat.getColor(this, R.color.msb_blue);
        String channelId;
        int notificationId;
        String category;
        // The chat case is where neither id is positive, which includes negative values. For
        // example, project 0 with sub-project 5 takes the project branch and gets notificationId
        // 0.
        if (projectId <= 0L && subProjectId <= 0L) {
            channelId = getString(R.string.customer_channel_id);
            // Chat messages are identified by their sent time in seconds
            Object object = remoteMessage.p.get("google.sent_time");
            // The sent time may arrive as a Long or a String. Any other type, or an unparsable
            // string (which is logged), leaves it at 0 and so gives notificationId 0.
            if (object instanceof Long) {
                sentTime = (Long) object;
            } else if (object instanceof String) {
                try {
                    sentTime = Long.parseLong((String) object);
                } catch (NumberFormatException numberFormatException) {
                    SentryLogcatAdapter.e("FirebaseMessaging", "Invalid sent time: " + object);
                }
            }
            // Example: a sent time of 5,000,999 gives id 5000.
            notificationId = (int) (sentTime / 1000L);
            category = "msg";
        } else {
            channelId = getString(R.string.notifications_channel_id);
            // Pushes for the same project share this id, which is also used as the pending
            // intent's request code.
            notificationId = (int) projectId;
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.a(this);
            Intent intent;
            // Type 8 alone selects the cancel action; both actions carry the same two id extras.
            if (notificationType != 8) {
                intent = new Intent("action.UPDATE_PROJECT");
                intent.putExtra("extra.PROJECT_ID", projectId);
                intent.putExtra("extra.SUB_PROJECT_ID", subProjectId);
            } else {
                intent = new Intent("action.CANCEL_PROJECT");
                intent.putExtra("extra.PROJECT_ID", projectId);
                intent.putExtra("extra.SUB_PROJECT_ID", subProjectId);
            }
            localBroadcastManager.c(intent);
            category = "sys";
        }
        NotificationManagerCompat notificationManagerCompat = new NotificationManagerCompat(this);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.v.icon = R.drawable.ic_stat_notification;
        if (title != null && !title.isEmpty()) {
            builder.e = NotificationCompat.Builder.b(title);
        }
        builder.f = NotificationCompat.Builder.b(message);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.e = NotificationCompat.Builder.b(message);
        builder.g(bigTextStyle);
        builder.j = Notification.PRIORITY_HIGH;
        builder.p = category;
        builder.r = color;
        builder.m = channelId;
        builder.c(true);
        builder.d(Notification.DEFAULT_ALL);
        // The tap intent carries projectId (0 for chat) and notificationType (-1 when absent).
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.putExtra("extra.PROJECT_ID", projectId);
        intent.putExtra("extra.NOTIFICATION_TYPE", notificationType);
        int sdkInt = Build.VERSION.SDK_INT;
        // Using notificationId as the request code keeps pending intents apart per notification.
        // FLAG_IMMUTABLE is added only on API 23 and up.
        builder.g = PendingIntent.getActivity(this, notificationId, intent, (sdkInt >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0) | PendingIntent.FLAG_ONE_SHOT);
        notificationManagerCompat.d(channelId, notificationId, builder.a());
        // Group summary for chat messages
        if (projectId <= 0L && subProjectId <= 0L && sdkInt >= Build.VERSION_CODES.N) {
            NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(this, channelId);
            summaryBuilder.v.icon = R.drawable.ic_stat_notification;
            summaryBuilder.e = NotificationCompat.Builder.b("Summary");
            summaryBuilder.f = NotificationCompat.Builder.b("Messages");
            NotificationCompat.Style inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.b = NotificationCompat.Builder.b("Summary");
            inboxStyle.c = NotificationCompat.Builder.b("Messages");
            inboxStyle.d = true;
            summaryBuilder.g(inboxStyle);
            summaryBuilder.j = Notification.PRIORITY_HIGH;
            summaryBuilder.r = color;
            summaryBuilder.m = channelId;
            summaryBuilder.n = true;
            summaryBuilder.c(true);
            summaryBuilder.d(Notification.DEFAULT_ALL);
            notificationManagerCompat.d(channelId, -1, summaryBuilder.a());
        }
    }

    @Override
    public final void onNewToken(String newToken) {

        CommonHttpConnection connection = new CommonHttpConnection(this);
        DefaultExpiredClientListener expiredClientListener = new DefaultExpiredClientListener(this, connection);

        Log.d(getClass().getSimpleName(), "New token received");

        SignedInUser signedInUser = SignedInUser.loadFromPreferences(this);
        // Stays false when the application is not a BaseApplication; otherwise it follows that
        // application's testMode flag.
        boolean sandbox = false;
        Application application = getApplication();
        if (application instanceof BaseApplication) {
            sandbox = ((BaseApplication)application).testMode;
        }
        // The chat SDK receives the token whether or not anyone is signed in; only
        // retrySendNotificationToken requires a user loaded from preferences.
        ZohoLiveChat.Notification.a(newToken, sandbox);
        if (signedInUser != null) {
            retrySendNotificationToken(this, signedInUser, connection, expiredClientListener, newToken);
        }

    }

}
