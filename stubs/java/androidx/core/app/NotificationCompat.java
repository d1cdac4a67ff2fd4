// Stand-in for AndroidX NotificationCompat: a Builder whose collected fields become a framework Notification on its channel, and the big-text and inbox styles.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    private NotificationCompat() {
    }

    public abstract static class Style {
        /** big content title, summary text, whether the summary text is set */
        public CharSequence b;
        public CharSequence c;
        public boolean d;

        abstract Notification.Style make();
    }

    public static class BigTextStyle extends Style {
        /** the big text */
        public CharSequence e;

        public BigTextStyle() {
        }

        @Override
        Notification.Style make() {
            Notification.BigTextStyle style = new Notification.BigTextStyle().bigText(e);
            if (b != null) style.setBigContentTitle(b);
            if (d) style.setSummaryText(c);
            return style;
        }
    }

    public static class InboxStyle extends Style {
        public InboxStyle() {
        }

        @Override
        Notification.Style make() {
            // Gets no lines, as this InboxStyle keeps none; AndroidX's copies each line given to
            // addLine.
            Notification.InboxStyle style = new Notification.InboxStyle();
            if (b != null) style.setBigContentTitle(b);
            if (d) style.setSummaryText(c);
            return style;
        }
    }

    public static class Builder {
        private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

        private final Context context;
        private final String channelId;
        /** content title, content text, content intent, priority, group key, group summary, category, color */
        public CharSequence e;
        public CharSequence f;
        public PendingIntent g;
        public int j;
        public String m;
        public boolean n;
        public String p;
        public int r;
        /** the notification being built: the caller sets its small icon here */
        public final Notification v = new Notification();
        private Style style;
        private boolean autoCancel;
        private int defaults;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
            v.when = System.currentTimeMillis();
        }

        /** limitCharSequenceLength */
        public static CharSequence b(CharSequence text) {
            if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
            return text;
        }

        /** setAutoCancel */
        public Builder c(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        /** setDefaults */
        public Builder d(int defaults) {
            this.defaults = defaults;
            return this;
        }

        /** setStyle */
        public Builder g(Style style) {
            this.style = style;
            return this;
        }

        /** build */
        @SuppressWarnings("deprecation")
        public Notification a() {
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setWhen(v.when)
                    .setSmallIcon(v.icon)
                    .setContentTitle(e)
                    .setContentText(f)
                    .setContentIntent(g)
                    .setPriority(j)
                    .setCategory(p)
                    .setColor(r)
                    .setAutoCancel(autoCancel)
                    .setDefaults(defaults);
            // Without a group key the summary flag is dropped; AndroidX sets group and group
            // summary regardless.
            if (m != null) builder.setGroup(m).setGroupSummary(n);
            if (style != null) builder.setStyle(style.make());
            return builder.build();
        }
    }
}
