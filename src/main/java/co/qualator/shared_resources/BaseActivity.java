/*
 * Base screen class that wraps every content view in a CoordinatorLayout and makes a toolbar with
 * id material_toolbar the action bar. It also keeps lifecycle flags, handles back navigation and
 * requests location. requestLocation saves the map and listeners in fields before asking for
 * permissions, so onRequestPermissionsResult can repeat the call with the same arguments. paused
 * and isAlive are volatile so other threads read current values.
 */
package co.qualator.shared_resources;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import co.qualator.shared_resources.utils.PermissionEvaluator;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read by requestLocation, which therefore must not run before onCreate.
     */
    public FusedLocationProviderClient locationClient;
    public ViewGroup contentContainer;
    public GoogleMap map;
    public OnGetLastLocationListener lastLocationListener;
    public OnFailureListener failureListener;
    public View rootView;
    public volatile boolean paused, isAlive;
    public Runnable destroyAction;

    public final CharSequence getActionBarTitle() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
            return supportActionBar.k();
        return null;
    }

    /**
     * Hook for subclasses, empty here, called by popBackStackOrFinish with the top fragment and
     * mode once the back step is not consumed by that fragment.
     */
    public void onFragmentPopped(Fragment fragment, int mode) {
    }

    public final void popBackStackOrFinish(int mode) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackEntryCount = fragmentManager.H();

        // The result is set before any branch, so it stands even when the top fragment consumes
        // the back press and nothing else happens.
        setResult(mode);
        if (backStackEntryCount > 0) {
            List<Fragment> fragments = fragmentManager.K();
            Fragment topFragment = null;
            // The last fragment in the list is taken as the top one. An empty list leaves it null,
            // so the BaseFragment check fails and onFragmentPopped is skipped.
            if (fragments.size() > 0)
                topFragment = fragments.get(fragments.size() - 1);

            if (!(topFragment instanceof BaseFragment) || !((BaseFragment) topFragment).handleBackPressed()) {
                // Depending on fragmentManager.Q(), this either calls U() and then onPostResume,
                // or finishes the screen after its transition.
                if (!fragmentManager.Q()) {
                    fragmentManager.U();
                    onPostResume();
                } else supportFinishAfterTransition();
                if (topFragment != null)
                    onFragmentPopped(topFragment, mode);
            }
        } else {
            if (!fragmentManager.Q())
                super.onBackPressed();
            else supportFinishAfterTransition();
        }
    }

    /**
     * Closes the screen, handing resultCode to the activity that started it.
     */
    public final void finishWithResult(int resultCode) {
        setResult(resultCode);
        supportFinishAfterTransition();
    }

    public final void setActionBarTitle(CharSequence title) {
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.C(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 1300 is the request code used by requestLocation. When all permissions are granted,
            // the saved request runs again without asking. When they are denied but a failure
            // listener exists, the repeated call with ask false finds the permissions still
            // missing and reports "Denied permission". With neither, nothing happens.
            case 1300:
                if (PermissionEvaluator.allGranted(grantResults) || failureListener != null)
                    requestLocation(false, map, lastLocationListener, failureListener);
        }
    }

    public final void requestLocation(boolean ask, GoogleMap map, OnGetLastLocationListener onGetLastLocationListener, OnFailureListener failureListener) {
        this.map = map;
        lastLocationListener = onGetLastLocationListener;
        this.failureListener = failureListener;
        String[] permissions = PermissionEvaluator.filterDeniedPermissions(this,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The code treats a non-empty result as permissions still missing; an empty one lets the
        // map and last-location steps run.
        if (permissions.length > 0) {
            // With ask false nothing is requested; the failure listener, if any, gets an
            // exception, and no location is fetched.
            if (ask)
                ActivityCompat.e(this, permissions, 1300);
            else if (failureListener != null) failureListener.onFailure(new Exception("Denied permission"));
        } else {
            if (map != null) map.setMyLocationEnabled(true);
            // The last location is fetched only when some listener would get the outcome. The
            // success listener is wrapped in ActivityCallbackListener, and the failure listener is
            // attached as it is.
            if (onGetLastLocationListener != null || failureListener != null) {
                Task<Location> lastLocationTask = locationClient.getLastLocation();
                if (onGetLastLocationListener != null)
                    lastLocationTask.addOnSuccessListener(new ActivityCallbackListener(onGetLastLocationListener, 0));
                if (failureListener != null)
                    lastLocationTask.addOnFailureListener(failureListener);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAlive = true;
        paused = false;
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        LocationRequest.Builder locationRequestBuilder = new LocationRequest.Builder(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, 60000);
        locationRequestBuilder.setMinUpdateIntervalMillis(10000);
        LocationRequest locationRequest = locationRequestBuilder.build();
    }

    @Override
    public final void setContentView(int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        // The android.R.id.content container is looked up once and cached. It serves only as the
        // inflation parent, and attachToRoot false gives the layout's root matching LayoutParams
        // without adding it.
        if (contentContainer == null) {
            contentContainer = findViewById(android.R.id.content);
        }
        View template = inflater.inflate(layoutResID, contentContainer, false);

        setContentView(template, template.getLayoutParams());

    }

    @Override
    public final void setTitle(CharSequence title) {
        super.setTitle(title);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.E(title);
        }
    }

    @Override
    @CallSuper
    public void setContentView(@NonNull View view) {
        setContentView(view, view.getLayoutParams());
    }

    @Override
    public final void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        // Every screen's root is wrapped into a CoordinatorLayout
        final Class<?> viewClass = view.getClass();
        // This compares the exact class, so a CoordinatorLayout subclass is still wrapped.
        if (!viewClass.equals(CoordinatorLayout.class)) {
            CoordinatorLayout coordinatorLayout = new CoordinatorLayout(this, null);
            coordinatorLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            coordinatorLayout.addView(view);
            view = coordinatorLayout;
            // Once wrapped, the passed params give way to the coordinator's full-size params, and
            // the inner view keeps its own.
            params = coordinatorLayout.getLayoutParams();
        }

        rootView = view;
        super.setContentView(view, params);

        // A toolbar anywhere under the root becomes the support action bar before the action bar
        // is read below.
        final MaterialToolbar toolbar = view.findViewById(R.id.material_toolbar);
        if (toolbar != null)
            setSupportActionBar(toolbar);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.u(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The Up button acts as a back press, and the event is consumed.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResumed gets true only if onPause ran since the last resume. The first resume after
        // onCreate gets false, because onCreate clears paused.
        onResumed(paused);
        paused = false;
    }

    public void onResumed(boolean wasPaused) {
    }

    @Override
    public void onDestroy() {
        // isAlive is cleared before destroyAction runs and before the framework teardown, so both
        // already see the screen as no longer alive.
        isAlive = false;
        if (destroyAction != null)
            destroyAction.run();

        super.onDestroy();
    }

    public interface OnGetLastLocationListener {
        void onLocation(Location location);
    }

    public interface OnRequestPermissionsResultListener {
    }

    public interface OnActivityResultListener {
    }
}
