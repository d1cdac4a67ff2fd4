// Stand-in for Play services common: Status, the result code of an API call.
package com.google.android.gms.common.api;

public final class Status {
    public static final Status RESULT_TIMEOUT = new Status(15);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
