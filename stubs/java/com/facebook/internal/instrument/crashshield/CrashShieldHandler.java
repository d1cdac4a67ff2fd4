// Stand-in for the Facebook SDK: CrashShieldHandler. An object whose code threw is marked crashing,
// the throwable logged, and guarded blocks of that object are skipped from then on.
package com.facebook.internal.instrument.crashshield;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class CrashShieldHandler {
    private static final Set<Object> crashing = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private CrashShieldHandler() {
    }

    /** handleThrowable(throwable, object) */
    public static void a(Object object, Throwable throwable) {
        crashing.add(object);
        Log.w("CrashShieldHandler", "Facebook SDK code of " + object + " failed and is switched off", throwable);
    }

    /** isObjectCrashing(object) */
    public static boolean b(Object object) {
        return crashing.contains(object);
    }
}
