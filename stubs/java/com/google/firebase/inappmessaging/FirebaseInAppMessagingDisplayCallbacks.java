// Stand-in for Firebase In-App Messaging: FirebaseInAppMessagingDisplayCallbacks (a type only here).
package com.google.firebase.inappmessaging;

/**
 * Declares none of the real interface's impression, click or dismiss methods.
 */
public interface FirebaseInAppMessagingDisplayCallbacks {
}
