// Stand-in for datatransport: TransportScheduleCallback (onSchedule, also under its R8 name d; either may be overridden).
package com.google.android.datatransport;

public interface TransportScheduleCallback {
    default void onSchedule(Exception error) {
        d(error);
    }

    default void d(Exception error) {
    }
}
