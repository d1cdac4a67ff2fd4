// Stand-in for the Firebase In-App Messaging proto: FetchEligibleCampaignsResponse (getMessagesList under its R8 name e).
package com.google.internal.firebase.inappmessaging.v1.sdkserving;

import com.google.protobuf.Internal;

public final class FetchEligibleCampaignsResponse {
    /**
     * Holds plain Objects, not the proto's ThickContent campaigns.
     */
    private final Internal.ProtobufList<Object> messages;

    public FetchEligibleCampaignsResponse(Internal.ProtobufList<Object> messages) {
        this.messages = messages;
    }

    public Internal.ProtobufList<Object> e() {
        return messages;
    }
}
