// Stand-in for AndroidX DrawableCompat: tinting handed on to the drawable (m = setTint).
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {
    private DrawableCompat() {
    }

    /** setTint */
    public static void m(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
