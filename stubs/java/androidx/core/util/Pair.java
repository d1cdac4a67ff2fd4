// Stand-in for AndroidX Pair: two values held together.
package androidx.core.util;

/**
 * Lacks AndroidX Pair's equals, hashCode and create.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
