// Stand-in for datatransport: SynchronizationGuard (runCriticalSection under its R8 name h); a CriticalSection overrides execute or its R8 name a.
package com.google.android.datatransport.runtime.synchronization;

public interface SynchronizationGuard {
    <T> T h(CriticalSection<T> section);

    interface CriticalSection<T> {
        /**
         * A section that overrides neither method recurses until the stack overflows; in the
         * library execute is abstract.
         */
        default T execute() {
            return a();
        }

        default T a() {
            return execute();
        }
    }
}
