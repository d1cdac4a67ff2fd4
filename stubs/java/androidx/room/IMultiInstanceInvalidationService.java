// Stand-in for AndroidX Room: the service that shares table invalidations between instances.
package androidx.room;

import android.os.RemoteException;

/**
 * Lacks unregisterCallback and broadcastInvalidation.
 */
public interface IMultiInstanceInvalidationService {
    /** registerCallback(callback, name): returns the client id. */
    int H(IMultiInstanceInvalidationCallback callback, String name) throws RemoteException;
}
