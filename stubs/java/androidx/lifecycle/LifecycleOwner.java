// Stand-in for AndroidX LifecycleOwner: something with a Lifecycle (activities, fragments).
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
