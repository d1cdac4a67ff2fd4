// Stand-in for AndroidX ActivityResultLauncher: starts the registered contract's request (a = launch).
package androidx.activity.result;

/**
 * No unregister or getContract, unlike AndroidX's launcher.
 */
public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);

    public void a(I input) {
        launch(input);
    }
}
