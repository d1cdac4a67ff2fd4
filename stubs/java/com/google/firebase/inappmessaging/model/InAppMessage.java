// Stand-in for Firebase In-App Messaging: InAppMessage (a type only here).
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
}
