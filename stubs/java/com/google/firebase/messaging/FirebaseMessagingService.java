// Stand-in for Firebase Cloud Messaging: FirebaseMessagingService, a Service handing delivered messages and new tokens to its subclass on a background thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FirebaseMessagingService extends Service {
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public FirebaseMessagingService() {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** MESSAGING_EVENT carries the message in its extras; NEW_TOKEN carries the token as extra "token". */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        executor.execute(() -> {
            try {
                // Any other intent with extras is treated as a message here, while Firebase's
                // service chooses what to do by the intent's action.
                if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction()))
                    onNewToken(intent.getStringExtra("token"));
                else if (intent != null && intent.getExtras() != null)
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
            } finally {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
