// Stand-in for the Facebook SDK: FetchedAppSettings, only the codeless-events flag.
package com.facebook.internal;

public final class FetchedAppSettings {
    /** codelessEventsEnabled */
    public boolean g;
}
