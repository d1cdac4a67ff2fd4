// Stand-in for AndroidX ActivityResultCallback: receives a launcher's result; a is the shortened name of onActivityResult (callers override one or the other).
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    /**
     * Default here, abstract in AndroidX; a callback overriding neither method does nothing.
     */
    default void onActivityResult(O result) {
        a(result);
    }

    default void a(O result) {
    }
}
