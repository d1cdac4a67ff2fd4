// Stand-in for Glide: GifOptions. Only still images are decoded here, so GIFs never animate.
package com.bumptech.glide.load.resource.gif;

public final class GifOptions {
    /** DISABLE_ANIMATION option key */
    public static final String b = "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation";

    private GifOptions() {
    }
}
