// Stand-in for Firebase In-App Messaging: InAppMessageStreamManager (a type only here).
package com.google.firebase.inappmessaging.internal;

/**
 * An empty class, kept as a type for the filter.
 */
public class InAppMessageStreamManager {
}
