// Stand-in for AndroidX ViewPager2: MarginPageTransformer, a gap between neighbouring pages.
package androidx.viewpager2.widget;

/**
 * Implements no PageTransformer, unlike AndroidX's.
 */
public final class MarginPageTransformer {
    final int marginPx;

    public MarginPageTransformer(int marginPx) {
        if (marginPx < 0) {
            throw new IllegalArgumentException("Margin must be non-negative");
        }
        this.marginPx = marginPx;
    }
}
