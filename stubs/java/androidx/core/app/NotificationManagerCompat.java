// Stand-in for AndroidX NotificationManagerCompat: the framework NotificationManager (b = create channel, c = delete channel, d = notify).
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {
    private final NotificationManager manager;

    public NotificationManagerCompat(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    /** createNotificationChannel */
    public void b(NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }

    /** deleteNotificationChannel */
    public void c(String channelId) {
        manager.deleteNotificationChannel(channelId);
    }

    /** notify(tag, id, notification) */
    public void d(String tag, int id, Notification notification) {
        manager.notify(tag, id, notification);
    }

    public void cancel(String tag, int id) {
        manager.cancel(tag, id);
    }
}
