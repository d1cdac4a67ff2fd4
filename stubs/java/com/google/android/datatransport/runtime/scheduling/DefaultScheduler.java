// Stand-in for datatransport: DefaultScheduler, holding what scheduling an event goes through.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.logging.Logger;

public class DefaultScheduler {
    /** LOGGER */
    public static final Logger f = Logger.getLogger("com.google.android.datatransport.runtime.TransportRuntime");

    /** workScheduler */
    public final WorkScheduler a;
    /** backendRegistry */
    public final BackendRegistry c;
    /** eventStore */
    public final EventStore d;
    /** guard */
    public final SynchronizationGuard e;

    public DefaultScheduler(WorkScheduler workScheduler, BackendRegistry backendRegistry, EventStore eventStore, SynchronizationGuard guard) {
        a = workScheduler;
        c = backendRegistry;
        d = eventStore;
        e = guard;
    }
}
