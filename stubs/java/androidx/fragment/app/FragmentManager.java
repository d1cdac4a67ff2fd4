// Stand-in for AndroidX FragmentManager: keeps the fragments of an activity (or of a parent fragment), puts their views into container views by id, runs transactions and the back stack, and moves each fragment through its lifecycle with its host.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity host;
    private final Fragment parent;
    private final ArrayList<Fragment> added = new ArrayList<>();
    private final ArrayList<FragmentTransaction> backStack = new ArrayList<>();
    private final ArrayList<Runnable> pending = new ArrayList<>();
    private final ArrayList<FragmentLifecycleCallbacks> callbacks = new ArrayList<>();
    private final ArrayList<Boolean> callbacksRecursive = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = Fragment.INITIALIZING;
    private boolean executing;

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    public abstract static class FragmentLifecycleCallbacks {
        /** Called when a fragment of the manager becomes the resumed (shown) one. */
        public void f(FragmentManager fm, Fragment f) {
        }
    }

    /**
     * Only the resume event ever reaches these callbacks; AndroidX also reports the attach,
     * create, view, start, pause, stop and destroy steps to them.
     */
    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb, boolean recursive) {
        callbacks.add(cb);
        callbacksRecursive.add(recursive);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** beginTransaction */
    public FragmentTransaction e() {
        return beginTransaction();
    }

    /**
     * Only added fragments are searched, by container id alone; AndroidX also matches a fragment's
     * own id and also looks among fragments held by the back stack.
     */
    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (f.mContainerId == id) return f;
        }
        return null;
    }

    /** findFragmentById */
    public Fragment E(int id) {
        return findFragmentById(id);
    }

    /** A fragment that a layout's fragment tag declares: added and given its view (with the tag's id) while the layout inflates. */
    View addFromLayout(Fragment f, int id, String tag) {
        f.mTag = tag;
        f.mAdded = true;
        added.add(f);
        moveToState(f, Math.max(state, Fragment.ACTIVITY_CREATED));
        f.mContainerId = id;
        if (f.mView != null) f.mView.setId(id);
        return f.mView;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (tag.equals(f.mTag)) return f;
        }
        for (FragmentTransaction t : backStack) {
            for (Fragment f : t.removed) if (tag.equals(f.mTag)) return f;
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return backStack.size();
    }

    /** getBackStackEntryCount */
    public int H() {
        return getBackStackEntryCount();
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(added);
    }

    /** getFragments */
    public List<Fragment> K() {
        return getFragments();
    }

    public boolean isStateSaved() {
        return host.isStateSavedForFragments();
    }

    /** isStateSaved */
    public boolean Q() {
        return isStateSaved();
    }

    /** popBackStack: pops the last transaction that was added to the back stack, soon on the main thread. */
    public void popBackStack() {
        enqueue(() -> {
            if (!backStack.isEmpty()) popTransaction(backStack.remove(backStack.size() - 1));
        });
    }

    /** popBackStack */
    public void U() {
        popBackStack();
    }

    public boolean executePendingTransactions() {
        // A nested call just returns false here, whereas AndroidX throws IllegalStateException
        // when its transactions are already executing.
        if (executing) return false;
        executing = true;
        boolean any = false;
        try {
            while (!pending.isEmpty()) {
                pending.remove(0).run();
                any = true;
            }
        } finally {
            executing = false;
        }
        return any;
    }

    void enqueue(Runnable action) {
        pending.add(action);
        handler.post(this::executePendingTransactions);
    }

    void commitNow(FragmentTransaction t) {
        executePendingTransactions();
        runTransaction(t);
    }

    void runTransaction(FragmentTransaction t) {
        for (Fragment f : new ArrayList<>(added)) {
            if (f.mContainerId == t.containerId && f != t.fragment) {
                added.remove(f);
                f.mAdded = false;
                t.removed.add(f);
                moveToState(f, t.addToBackStack ? Fragment.CREATED : Fragment.INITIALIZING);
            }
        }
        if (t.fragment != null && !added.contains(t.fragment)) {
            Fragment f = t.fragment;
            f.mContainerId = t.containerId;
            f.mTag = t.tag;
            f.mAdded = true;
            added.add(f);
            moveToState(f, state);
            animate(f.mView, t.enterAnim());
        }
        if (t.addToBackStack) backStack.add(t);
    }

    private void popTransaction(FragmentTransaction t) {
        if (t.fragment != null && added.remove(t.fragment)) {
            t.fragment.mAdded = false;
            moveToState(t.fragment, Fragment.INITIALIZING);
        }
        for (Fragment f : t.removed) {
            f.mAdded = true;
            added.add(f);
            moveToState(f, state);
            animate(f.mView, t.popEnterAnim());
        }
        t.removed.clear();
    }

    private void animate(View view, int anim) {
        if (view != null && anim != 0) view.startAnimation(AnimationUtils.loadAnimation(host, anim));
    }

    /** Moves every fragment of this manager to the host's new state. */
    void dispatchState(int newState) {
        if (newState >= state) {
            state = newState;
            executePendingTransactions();
            for (Fragment f : new ArrayList<>(added)) moveToState(f, state);
        } else {
            state = newState;
            for (int i = added.size() - 1; i >= 0; i--) moveToState(added.get(i), state);
            if (newState == Fragment.INITIALIZING) {
                for (FragmentTransaction t : backStack) {
                    for (Fragment f : t.removed) moveToState(f, Fragment.INITIALIZING);
                }
            }
        }
    }

    private ViewGroup findContainer(int id) {
        View root = parent != null ? parent.mView : host.findViewById(android.R.id.content);
        View container = root != null ? root.findViewById(id) : host.findViewById(id);
        if (!(container instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id) + " for fragment");
        }
        return (ViewGroup) container;
    }

    /**
     * Every lifecycle call gets a null saved state, so a recreated fragment never receives an
     * earlier bundle, unlike AndroidX.
     */
    private void moveToState(Fragment f, int target) {
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = host;
                    f.mFragmentManager = this;
                    f.onAttach(host);
                    f.onCreate(null);
                    f.getLifecycle().handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_CREATE);
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    ViewGroup container = f.mContainerId != 0 ? findContainer(f.mContainerId) : null;
                    View view = f.onCreateView(host.getLayoutInflater(), container, null);
                    f.mView = view;
                    f.mContainer = container;
                    if (view != null) {
                        if (container != null) container.addView(view);
                        f.onViewCreated(view, null);
                    }
                    f.onActivityCreated(null);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    f.getLifecycle().handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START);
                    f.mState = Fragment.STARTED;
                    break;
                default:
                    f.onResume();
                    f.getLifecycle().handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_RESUME);
                    f.mState = Fragment.RESUMED;
                    notifyResumed(f, false);
                    break;
            }
            if (f.mChildFragmentManager != null) f.mChildFragmentManager.dispatchState(f.mState);
        }
        while (f.mState > target) {
            if (f.mChildFragmentManager != null) f.mChildFragmentManager.dispatchState(f.mState - 1);
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.getLifecycle().handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                    f.onPause();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.getLifecycle().handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                    f.onStop();
                    f.mState = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onDestroyView();
                    if (f.mContainer != null && f.mView != null) f.mContainer.removeView(f.mView);
                    f.mView = null;
                    f.mContainer = null;
                    f.mState = Fragment.CREATED;
                    break;
                default:
                    f.getLifecycle().handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY);
                    f.onDestroy();
                    f.onDetach();
                    f.mHost = null;
                    f.mFragmentManager = null;
                    f.mChildFragmentManager = null;
                    f.mState = Fragment.INITIALIZING;
                    break;
            }
        }
    }

    private void notifyResumed(Fragment f, boolean fromChild) {
        for (int i = 0; i < callbacks.size(); i++) {
            if (!fromChild || callbacksRecursive.get(i)) callbacks.get(i).f(this, f);
        }
        if (parent != null && parent.mFragmentManager != null) parent.mFragmentManager.notifyResumed(f, true);
    }
}
