// Stand-in for AndroidX LocalBroadcastManager: broadcasts inside the app, delivered on the main thread to the receivers whose IntentFilter matches (a = getInstance, c = sendBroadcast).
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
    private static final Object LOCK = new Object();
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        appContext = context;
    }

    /** The one manager of the running application. */
    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            Context appContext = context.getApplicationContext();
            // A different application context replaces the manager and drops its receivers,
            // whereas AndroidX creates one instance and keeps it.
            if (instance == null || instance.appContext != appContext) instance = new LocalBroadcastManager(appContext);
            return instance;
        }
    }

    /** getInstance */
    public static LocalBroadcastManager a(Context context) {
        return getInstance(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            receivers.add(receiver);
            filters.add(filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            for (int i = receivers.size() - 1; i >= 0; i--) {
                if (receivers.get(i) == receiver) {
                    receivers.remove(i);
                    filters.remove(i);
                }
            }
        }
    }

    /** sendBroadcast: true when some receiver matched; each gets the intent on the main thread unless it unregistered meanwhile. */
    public boolean sendBroadcast(Intent intent) {
        final List<BroadcastReceiver> matched = new ArrayList<>();
        synchronized (receivers) {
            String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
            for (int i = 0; i < receivers.size(); i++) {
                int match = filters.get(i).match(intent.getAction(), type, intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager");
                if (match >= 0 && !matched.contains(receivers.get(i))) matched.add(receivers.get(i));
            }
        }
        if (matched.isEmpty()) return false;
        mainHandler.post(() -> {
            for (BroadcastReceiver receiver : matched) {
                boolean registered;
                synchronized (receivers) {
                    registered = receivers.contains(receiver);
                }
                if (registered) receiver.onReceive(appContext, intent);
            }
        });
        return true;
    }

    /** sendBroadcast */
    public boolean c(Intent intent) {
        return sendBroadcast(intent);
    }
}
