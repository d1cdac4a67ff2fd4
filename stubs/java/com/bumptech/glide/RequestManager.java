// Stand-in for Glide: RequestManager, starts image requests for a context.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

public final class RequestManager {
    /** DECODE_TYPE_BITMAP: every load here is decoded to a Bitmap, so it adds nothing */
    public static final RequestOptions z = new RequestOptions();

    private final Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    /** as(resourceClass) */
    public RequestBuilder d(Class<?> resourceClass) {
        // The resourceClass is ignored here; Glide's as() sets the type the load decodes to.
        return new RequestBuilder(context, null);
    }

    /** load(string) */
    public RequestBuilder l(String model) {
        return load(model);
    }

    public RequestBuilder load(String model) {
        return new RequestBuilder(context, model);
    }

    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, model);
    }
}
