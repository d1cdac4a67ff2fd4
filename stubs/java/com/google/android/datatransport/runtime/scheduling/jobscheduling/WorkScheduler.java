// Stand-in for datatransport: WorkScheduler (schedule under its R8 name a).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;

public interface WorkScheduler {
    void a(TransportContext context, int attemptNumber);
}
