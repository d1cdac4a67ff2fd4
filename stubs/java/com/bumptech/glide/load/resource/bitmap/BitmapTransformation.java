// Stand-in for Glide: BitmapTransformation, turns a decoded bitmap into one that fits the target size.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public abstract class BitmapTransformation {
    /**
     * No BitmapPool argument here, unlike Glide, whose transform also takes the pool to reuse
     * bitmaps from.
     */
    public abstract Bitmap transform(Bitmap source, int outWidth, int outHeight);

    /** Draws source scaled by scale and centred on a width x height bitmap. */
    static Bitmap draw(Bitmap source, float scale, int width, int height) {
        if (width == source.getWidth() && height == source.getHeight()) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
