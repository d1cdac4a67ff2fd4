// Stand-in for AndroidX arrayMapOf: an ArrayMap filled from key-value pairs.
package androidx.collection

fun <K, V> arrayMapOf(vararg pairs: Pair<K, V>): ArrayMap<K, V> {
    val map = ArrayMap<K, V>()
    for ((key, value) in pairs) map.put(key, value)
    return map
}
