// Stand-in for AndroidX WindowInsetsControllerCompat: the window's insets controller (a = hide the system bars).
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    private final Window window;

    public WindowInsetsControllerCompat(Window window, View view) {
        this.window = window;
    }

    /** hide(systemBars) */
    public void a() {
        // Needs API 30's getInsetsController; AndroidX also hides bars on older releases.
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) controller.hide(WindowInsets.Type.systemBars());
    }
}
