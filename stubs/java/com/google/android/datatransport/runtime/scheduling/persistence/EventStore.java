// Stand-in for datatransport: EventStore (persist and recordSuccess under their R8 names d1 and w).
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore {
    PersistedEvent d1(TransportContext context, EventInternal event);

    void w(Iterable<PersistedEvent> events);
}
