// Stand-in for AndroidX FragmentTransaction: replaces the fragment of a container view (j), optionally onto the back stack, with enter/exit animations; d() commits, f() commits now.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {
    /** Animations under their shortened names (enter, exit, pop enter, pop exit); the long names are the same slots for other callers. The entering view plays its enter animation; the leaving view is taken away at once. */
    public int b, c, d, e;
    public int mEnterAnim, mExitAnim, mPopEnterAnim, mPopExitAnim;

    private final FragmentManager manager;
    int containerId;
    Fragment fragment;
    String tag;
    boolean addToBackStack;
    String name;
    private boolean committed;
    final ArrayList<Fragment> removed = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** replace(containerViewId, fragment, tag) */
    public FragmentTransaction j(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) throw new IllegalArgumentException("Must use non-zero containerViewId");
        this.containerId = containerViewId;
        this.fragment = fragment;
        this.tag = tag;
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        this.addToBackStack = true;
        this.name = name;
        return this;
    }

    /** commit: runs on the main thread soon after (or when the host next changes state). */
    public int d() {
        checkCommit();
        manager.enqueue(() -> manager.runTransaction(this));
        // Always 0 here; AndroidX returns the back stack entry's identifier when addToBackStack
        // was called, and a negative number otherwise.
        return 0;
    }

    /** commitNow */
    public void f() {
        checkCommit();
        if (addToBackStack) throw new IllegalStateException("This transaction is already being added to the back stack");
        manager.commitNow(this);
    }

    private void checkCommit() {
        if (committed) throw new IllegalStateException("commit already called");
        if (manager.isStateSaved()) throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        committed = true;
    }

    int enterAnim() {
        return b != 0 ? b : mEnterAnim;
    }

    int popEnterAnim() {
        return d != 0 ? d : mPopEnterAnim;
    }
}
