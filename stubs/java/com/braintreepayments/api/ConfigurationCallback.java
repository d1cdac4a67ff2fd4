// Stand-in for Braintree: ConfigurationCallback.
package com.braintreepayments.api;

public interface ConfigurationCallback {
    void onResult(Configuration configuration, Exception error);
}
