// Stand-in for android-maps-utils: IconGenerator, drawing its container's content into a marker bitmap.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IconGenerator {
    /** mContainer */
    public final RotationLayout b;
    /** mTextView */
    public TextView c;

    public IconGenerator(Context context) {
        // The container starts empty, with no text view or bubble background, so c stays null
        // here; android-maps-utils inflates both.
        b = new RotationLayout(context);
        b.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** setBackground(drawable) */
    public void b(Drawable background) {
        b.setBackground(background);
    }

    /** makeIcon(): the container measured at its wanted size and drawn. */
    public Bitmap a() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        b.measure(unspecified, unspecified);
        int width = Math.max(1, b.getMeasuredWidth());
        int height = Math.max(1, b.getMeasuredHeight());
        b.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.draw(new Canvas(bitmap));
        return bitmap;
    }
}
