// Stand-in for AndroidX AppCompatActivity: a FragmentActivity whose support action bar is the framework action bar, set from a Toolbar when asked.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    public AppCompatActivity() {
    }

    /** The Toolbar becomes the action bar (the theme must give the window no action bar of its own). */
    public void setSupportActionBar(Toolbar toolbar) {
        // The Toolbar goes to the framework setActionBar, where AndroidX wraps it in an action bar
        // of its own.
        setActionBar(toolbar);
        supportActionBar = null;
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar frameworkActionBar = getActionBar();
        if (frameworkActionBar == null) return null;
        if (supportActionBar == null || supportActionBar.frameworkActionBar != frameworkActionBar) {
            supportActionBar = new ActionBar(frameworkActionBar);
        }
        return supportActionBar;
    }
}
