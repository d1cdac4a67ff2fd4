// Stand-in for Braintree: Authorization, the client token or tokenization key a client was made with.
package com.braintreepayments.api;

public final class Authorization {
    private final String rawValue;

    Authorization(String rawValue) {
        this.rawValue = rawValue;
    }

    @Override
    public String toString() {
        return rawValue;
    }
}
