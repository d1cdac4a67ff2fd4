// Stand-in for Firebase inject: Deferred and its handler (handle under its R8 name k).
package com.google.firebase.inject;

/**
 * Has no whenAvailable, unlike Firebase's Deferred.
 */
public interface Deferred<T> {
    interface DeferredHandler<T> {
        void k(Provider<T> provider);
    }
}
