// Stand-in for Material's MaterialCardView: a FrameLayout drawn as a raised card with rounded
// corners in the theme's background colour.
package com.google.android.material.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaterialCardView extends FrameLayout {

    public MaterialCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Card attributes such as cardCornerRadius are ignored: the radius is fixed at 4dp and the
        // elevation at 2dp, and both are skipped if the layout sets a background.
        if (getBackground() == null) {
            float density = getResources().getDisplayMetrics().density;
            TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
            GradientDrawable card = new GradientDrawable();
            card.setColor(a.getColor(0, 0xFFFFFFFF));
            card.setCornerRadius(4 * density);
            a.recycle();
            setBackground(card);
            setElevation(2 * density);
        }
    }
}
