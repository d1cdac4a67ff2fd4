// Stand-in for AndroidX ActionBar: the shortened calls handed on to the framework action bar (C subtitle, E title, k title, u home-as-up, x up indicator).
package androidx.appcompat.app;

/**
 * Each call is handed to the framework action bar here, while the AndroidX ActionBar is an
 * abstract class of its own.
 */
public class ActionBar {
    final android.app.ActionBar frameworkActionBar;

    ActionBar(android.app.ActionBar frameworkActionBar) {
        this.frameworkActionBar = frameworkActionBar;
    }

    /** setSubtitle */
    public void C(CharSequence subtitle) {
        frameworkActionBar.setSubtitle(subtitle);
    }

    /** setTitle */
    public void E(CharSequence title) {
        frameworkActionBar.setTitle(title);
    }

    /** getTitle */
    public CharSequence k() {
        return frameworkActionBar.getTitle();
    }

    /** setDisplayHomeAsUpEnabled */
    public void u(boolean showHomeAsUp) {
        frameworkActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setHomeAsUpIndicator(drawable resource) */
    public void x(int resId) {
        frameworkActionBar.setHomeAsUpIndicator(resId);
    }
}
