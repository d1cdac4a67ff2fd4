// Stand-in for Glide: Glide, the entry point. Images load from local sources only (no network).
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;

public final class Glide {
    private static final RequestManagerRetriever retriever = new RequestManagerRetriever();

    private Glide() {
    }

    /** getRetriever(context) */
    public static RequestManagerRetriever b(Context context) {
        return retriever;
    }

    public static RequestManager with(Context context) {
        return b(context).b(context);
    }
}
