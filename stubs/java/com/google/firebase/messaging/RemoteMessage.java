// Stand-in for Firebase Cloud Messaging: RemoteMessage, a received message held as the Bundle it came in.
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import java.util.Map;

public final class RemoteMessage {
    /** bundle */
    public final Bundle p;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        p = bundle;
    }

    /** The message's data payload: string extras other than the transport's own keys. */
    public synchronized Map<String, String> getData() {
        if (data == null) {
            ArrayMap<String, String> map = new ArrayMap<>();
            for (String key : p.keySet()) {
                Object value = p.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key"))
                    map.put(key, (String) value);
            }
            data = map;
        }
        return data;
    }
}
