// Stand-in for Firebase In-App Messaging: l, the stream manager's campaign filter (keeps present campaigns).
package com.google.firebase.inappmessaging.internal;

import io.reactivex.functions.Predicate;

/**
 * Passes every non-null campaign, whatever its manager or kind.
 */
public final class l implements Predicate<Object> {
    private final InAppMessageStreamManager manager;
    private final int kind;

    public l(InAppMessageStreamManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public boolean test(Object campaign) {
        return campaign != null;
    }
}
