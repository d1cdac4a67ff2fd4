// Stand-in for datatransport: TransportContext (getBackendName under its R8 name b).
package com.google.android.datatransport.runtime;

public abstract class TransportContext {
    public abstract String b();
}
