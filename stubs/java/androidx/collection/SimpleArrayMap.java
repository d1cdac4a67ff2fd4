// Stand-in for AndroidX SimpleArrayMap: a plain hash map.
package androidx.collection;

import java.util.HashMap;

/**
 * This is a HashMap here, while the AndroidX SimpleArrayMap is array-backed and is not a
 * java.util.Map.
 */
public class SimpleArrayMap<K, V> extends HashMap<K, V> {
    public SimpleArrayMap() {
    }
}
