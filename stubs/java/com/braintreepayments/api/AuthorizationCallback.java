// Stand-in for Braintree: AuthorizationCallback.
package com.braintreepayments.api;

public interface AuthorizationCallback {
    /** onAuthorizationResult(authorization, error) */
    void f(Authorization authorization, BraintreeException error);
}
