// Stand-in for Glide: RequestManagerRetriever, hands out the request manager of a context.
package com.bumptech.glide.manager;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.RequestManager;

public final class RequestManagerRetriever {
    /** get(context) */
    public RequestManager b(Context context) {
        // A new manager on every call; Glide reuses one per activity or application.
        return new RequestManager(context);
    }

    /** get(activity) */
    public RequestManager c(Activity activity) {
        return new RequestManager(activity);
    }
}
