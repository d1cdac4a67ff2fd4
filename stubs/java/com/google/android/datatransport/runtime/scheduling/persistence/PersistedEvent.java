// Stand-in for datatransport: PersistedEvent (a type only here).
package com.google.android.datatransport.runtime.scheduling.persistence;

public abstract class PersistedEvent {
}
