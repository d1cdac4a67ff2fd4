// Stand-in for the live-chat SDK's error for a visitor id it cannot accept.
package com.zoho.livechat.android.exception;

public class InvalidVisitorIDException extends Exception {
    public InvalidVisitorIDException(String message) {
        super(message);
    }
}
