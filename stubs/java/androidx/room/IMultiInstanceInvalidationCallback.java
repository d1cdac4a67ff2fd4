// Stand-in for AndroidX Room: the callback that a multi-instance invalidation service calls back.
package androidx.room;

public interface IMultiInstanceInvalidationCallback {
    void onInvalidation(String[] tables);
}
