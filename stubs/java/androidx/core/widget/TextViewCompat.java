// Stand-in for AndroidX TextViewCompat: f = setCompoundDrawablesRelativeWithIntrinsicBounds on the TextView.
package androidx.core.widget;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class TextViewCompat {
    private TextViewCompat() {
    }

    /** setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom) */
    public static void f(TextView textView, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }
}
