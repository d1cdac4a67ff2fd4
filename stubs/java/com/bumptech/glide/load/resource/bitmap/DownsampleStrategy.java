// Stand-in for Glide: DownsampleStrategy, how far a decoded image is scaled towards the requested size.
package com.bumptech.glide.load.resource.bitmap;

/**
 * Glide also has AT_LEAST, AT_MOST, NONE and DEFAULT strategies, and its OPTION is an Option, not
 * a string.
 */
public final class DownsampleStrategy {
    /** FIT_CENTER: fits inside the size, scaled up or down */
    public static final DownsampleStrategy a = new DownsampleStrategy(false, true);
    /** CENTER_INSIDE: fits inside the size, never scaled up */
    public static final DownsampleStrategy b = new DownsampleStrategy(false, false);
    /** CENTER_OUTSIDE: covers the size, scaled up or down */
    public static final DownsampleStrategy c = new DownsampleStrategy(true, true);
    /** OPTION: the key the strategy is stored under in request options */
    public static final String f = "com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy";

    private final boolean cover;
    private final boolean upscale;

    private DownsampleStrategy(boolean cover, boolean upscale) {
        this.cover = cover;
        this.upscale = upscale;
    }

    public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        float widthScale = requestedWidth / (float) sourceWidth;
        float heightScale = requestedHeight / (float) sourceHeight;
        float scale = cover ? Math.max(widthScale, heightScale) : Math.min(widthScale, heightScale);
        return upscale ? scale : Math.min(1f, scale);
    }
}
