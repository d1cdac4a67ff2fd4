// Stand-in for Glide: CenterCrop, scales the image to cover the size and crops the middle.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public final class CenterCrop extends BitmapTransformation {
    @Override
    public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
        float scale = Math.max(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
        return draw(source, scale, outWidth, outHeight);
    }
}
