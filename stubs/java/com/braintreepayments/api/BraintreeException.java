// Stand-in for Braintree: BraintreeException.
package com.braintreepayments.api;

import java.io.IOException;

public class BraintreeException extends IOException {
    public BraintreeException(String message) {
        super(message);
    }
}
