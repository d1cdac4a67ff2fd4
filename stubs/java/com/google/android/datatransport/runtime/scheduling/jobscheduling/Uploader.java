// Stand-in for datatransport: Uploader, holding the stores its critical sections write to.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

public class Uploader {
    /** eventStore */
    public final EventStore c;
    /** clientHealthMetricsStore */
    public final ClientHealthMetricsStore i;

    public Uploader(EventStore eventStore, ClientHealthMetricsStore clientHealthMetricsStore) {
        c = eventStore;
        i = clientHealthMetricsStore;
    }
}
