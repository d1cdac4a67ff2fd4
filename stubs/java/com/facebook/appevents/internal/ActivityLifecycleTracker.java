// Stand-in for the Facebook SDK: ActivityLifecycleTracker, the id of this process's app session.
package com.facebook.appevents.internal;

import java.util.UUID;

public final class ActivityLifecycleTracker {
    private static final UUID SESSION = UUID.randomUUID();

    private ActivityLifecycleTracker() {
    }

    /** getCurrentSessionGuid() */
    public static UUID b() {
        // Never null or renewed here, unlike the SDK's session id.
        return SESSION;
    }
}
