// Stand-in for Glide: FitCenter, scales the image to fit inside the size, keeping its proportions.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public final class FitCenter extends BitmapTransformation {
    @Override
    public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
        float scale = Math.min(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
        return draw(source, scale, Math.max(1, Math.round(source.getWidth() * scale)), Math.max(1, Math.round(source.getHeight() * scale)));
    }
}
