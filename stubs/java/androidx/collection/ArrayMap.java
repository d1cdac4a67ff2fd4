// Stand-in for AndroidX ArrayMap: a plain hash map (through SimpleArrayMap).
package androidx.collection;

import java.util.Map;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    public ArrayMap() {
    }
}
