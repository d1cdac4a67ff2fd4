// Stand-in for Firebase: FirebaseAppLifecycleListener (implemented by the app, no member called).
package com.google.firebase;

/**
 * Declares nothing, unlike the real interface's onDeleted.
 */
public interface FirebaseAppLifecycleListener {
}
