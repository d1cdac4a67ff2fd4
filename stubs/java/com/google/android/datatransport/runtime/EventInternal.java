// Stand-in for datatransport: EventInternal (a type only here).
package com.google.android.datatransport.runtime;

public abstract class EventInternal {
}
