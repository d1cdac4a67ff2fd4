// Stand-in for AndroidX FragmentActivity: an Activity with a Lifecycle, a FragmentManager that follows it, activity-result launchers, and results/permissions routed back to the fragment that asked.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FragmentActivity extends Activity implements LifecycleOwner {
    private final Lifecycle lifecycle = new Lifecycle(this);
    private final FragmentManager fragments = new FragmentManager(this, null);
    private final ActivityResultRegistry resultRegistry = new ActivityResultRegistry(this);
    private final SparseArray<Fragment> fragmentRequests = new SparseArray<>();
    private int nextFragmentRequest = 1;
    private boolean stateSaved;
    private boolean stopped;

    public FragmentActivity() {
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    public final ActivityResultRegistry getActivityResultRegistry() {
        return resultRegistry;
    }

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        return resultRegistry.register(contract, callback);
    }

    /** Kotlin lambdas reach the callback through this overload. */
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, Function1<? super O, Unit> callback) {
        return resultRegistry.register(contract, new ActivityResultCallback<O>() {
            @Override
            public void onActivityResult(O result) {
                callback.invoke(result);
            }
        });
    }

    boolean isStateSavedForFragments() {
        return stateSaved || stopped;
    }

    public void supportFinishAfterTransition() {
        finishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateSaved = false;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        fragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stateSaved = false;
        stopped = false;
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
        fragments.dispatchState(Fragment.STARTED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onResumeFragments();
    }

    /** Brings the fragments to resumed; runs after the activity has resumed. */
    protected void onResumeFragments() {
        fragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.dispatchState(Fragment.STARTED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    protected void onStop() {
        stopped = true;
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatchState(Fragment.INITIALIZING);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (fragments.getBackStackEntryCount() > 0 && !isStateSavedForFragments()) {
            fragments.popBackStack();
            fragments.executePendingTransactions();
        } else {
            super.onBackPressed();
        }
    }

    private int requestCodeFor(Fragment fragment, int requestCode) {
        if ((requestCode & 0xffff0000) != 0) throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        int index = nextFragmentRequest;
        nextFragmentRequest = nextFragmentRequest >= 0x7ffe ? 1 : nextFragmentRequest + 1;
        fragmentRequests.put(index, fragment);
        return (index << 16) | requestCode;
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (requestCode == -1) startActivityForResult(intent, -1, options);
        else startActivityForResult(intent, requestCodeFor(fragment, requestCode), options);
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCodeFor(fragment, requestCode));
    }

    private Fragment takeFragmentRequest(int requestCode) {
        int index = requestCode >>> 16;
        if (index == 0 || index > 0x7ffe) return null;
        Fragment fragment = fragmentRequests.get(index);
        fragmentRequests.remove(index);
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultRegistry.dispatchResult(requestCode, resultCode, data)) return;
        Fragment fragment = takeFragmentRequest(requestCode);
        if (fragment != null) {
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** A layout's fragment tag (android:name or class, android:id, android:tag) becomes a fragment of this activity. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) return super.onCreateView(parent, name, context, attrs);
        String android = "http://schemas.android.com/apk/res/android";
        String className = attrs.getAttributeValue(android, "name");
        if (className == null) className = attrs.getAttributeValue(null, "class");
        try {
            // Loads by reflection and wraps failure in IllegalArgumentException; AndroidX goes
            // through FragmentFactory and throws Fragment.InstantiationException.
            Fragment fragment = (Fragment) Class.forName(className).getDeclaredConstructor().newInstance();
            return fragments.addFromLayout(fragment, attrs.getAttributeResourceValue(android, "id", 0), attrs.getAttributeValue(android, "tag"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unable to instantiate fragment " + className, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (resultRegistry.dispatchPermissionsResult(requestCode, permissions, grantResults)) return;
        Fragment fragment = takeFragmentRequest(requestCode);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
