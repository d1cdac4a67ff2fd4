// Stand-in for Firebase In-App Messaging: m_2, the stream manager's step turning a campaign into the message to show.
package com.google.firebase.inappmessaging.internal;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.functions.Function;

public final class m_2 implements Function<Object, MaybeSource<Object>> {
    private final InAppMessageStreamManager manager;
    private final String campaignId;
    private final int kind;

    public m_2(InAppMessageStreamManager manager, String campaignId, int kind) {
        this.manager = manager;
        this.campaignId = campaignId;
        this.kind = kind;
    }

    @Override
    public MaybeSource<Object> apply(Object campaign) {
        return campaign == null ? Maybe.empty() : Maybe.just(campaign);
    }
}
