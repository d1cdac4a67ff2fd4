// Stand-in for Braintree: DataCollectorCallback.
package com.braintreepayments.api;

public interface DataCollectorCallback {
    void onResult(String deviceData, Exception error);
}
