// Stand-in for Firebase Cloud Messaging: FirebaseMessaging, whose registration token is made on the device and kept in preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    /** getInstance() */
    public static synchronized FirebaseMessaging d() {
        Context context = FirebaseApp.getInstance().a;
        if (instance == null || instance.context != context) instance = new FirebaseMessaging(context);
        return instance;
    }

    /** getToken(): the kept token, made on first use. */
    public Task<String> g() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        synchronized (FirebaseMessaging.class) {
            String token = prefs.getString("token", null);
            if (token == null) {
                byte[] bytes = new byte[96];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes, 0, 16, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                        + ":" + Base64.encodeToString(bytes, 16, 80, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                prefs.edit().putString("token", token).apply();
            }
            // The task is complete before g returns, unlike FCM's getToken, whose task may finish
            // later once the token comes back from the server.
            source.setResult(token);
        }
        return source.getTask();
    }
}
