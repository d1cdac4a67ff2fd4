/*
 * Builds the screen in code: a map fragment filling a frame, with a bottom bar holding a previous
 * button, a ViewPager2 and a next button. Locations come from the launching intent. Once the map
 * is laid out, LocationsMapSetup receives the pager, both buttons and an off-screen MapMarkerView
 * to finish setup. In LocationsPagerAdapter, each page change moves the camera, and
 * currentPosition records the page shown.
 */
package co.qualator.shared_resources;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.GeoCoordinates;
import co.qualator.shared_resources.utils.ViewsUtils;
import co.qualator.shared_resources.views.MapMarkerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * The locations of a project on a map, with one page per location below it. Paging, the nav
 * buttons and the markers keep page and camera together. With showDirections set, each page offers
 * directions to its location in a map app.
 */
public class ProjectLocationsActivity extends BaseActivity {

    /**
     * Centre of the contiguous United States, where the camera starts before it fits the markers.
     */
    public static final LatLng DEFAULT_CENTER = new LatLng(39.8283, -98.5795);

    /**
     * Never null after onCreate, because a missing extra becomes an empty list.
     */
    public ArrayList<BaseProject.Location> locations;
    /**
     * The position from the intent, 0 when absent, kept unclamped here. focusPage clamps any
     * value; for example, Integer.MAX_VALUE with 4 locations becomes 3.
     */
    public int initialPosition;
    public boolean showDirections;
    public LocationsPagerAdapter locationsAdapter;
    public ViewPager2 viewPager;

    /**
     * position Integer.MAX_VALUE opens the last location; a null title keeps the screen's label.
     */
    public static Intent createIntent(Context context, ArrayList<? extends BaseProject.Location> locations,
                                      int position, @Nullable String title, boolean showDirections) {
        // These extra keys must match the ones onCreate reads back.
        Intent intent = new Intent(context, ProjectLocationsActivity.class);
        intent.putParcelableArrayListExtra("extra.LOCATIONS", locations);
        intent.putExtra("extra.POSITION", position);
        intent.putExtra("extra.TITLE", title);
        intent.putExtra("extra.SHOW_DIRECTIONS", showDirections);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        locations = intent.getParcelableArrayListExtra("extra.LOCATIONS");
        initialPosition = intent.getIntExtra("extra.POSITION", 0);
        showDirections = intent.getBooleanExtra("extra.SHOW_DIRECTIONS", false);
        String title = intent.getStringExtra("extra.TITLE");
        // A null title, which createIntent allows, leaves the screen's existing label.
        if (title != null) {
            setActionBarTitle(title);
        }
        // Replacing null with an empty list lets later code size and index the list without null
        // checks.
        if (locations == null) {
            locations = new ArrayList<>();
        }

        FrameLayout root = new FrameLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout mapLayout = new FrameLayout(this);
        // The map frame needs a generated id, because the map fragment is placed into it by
        // container id.
        mapLayout.setId(View.generateViewId());
        root.addView(mapLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button previousButton = new Button(this);
        previousButton.setText("<");
        viewPager = new ViewPager2(this);
        Button nextButton = new Button(this);
        nextButton.setText(">");
        bar.addView(previousButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the pager all the width left between the two wrap-content
        // buttons.
        bar.addView(viewPager, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(nextButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The bar sits over the bottom of the map, 16dp above the edge, converted to pixels for
        // this display.
        barParams.bottomMargin = ViewsUtils.dpToPx(this, 16f);
        root.addView(bar, barParams);
        setContentView(root);

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().j(mapLayout.getId(), mapFragment, "mapFragment").d();
        // The marker view only renders marker bitmaps and is never shown.
        ViewsUtils.whenMapLaidOut(mapFragment, new LocationsMapSetup(this, viewPager, previousButton, nextButton,
                new MapMarkerView(this)));
    }

    /**
     * Passes its arguments straight to requestLocation, so callers outside the activity can ask
     * for the device location.
     */
    public final void enableMyLocation(boolean ask, GoogleMap map, @Nullable OnGetLastLocationListener listener,
                                       @Nullable OnFailureListener failureListener) {
        requestLocation(ask, map, listener, failureListener);
    }

    /**
     * One page per location: its label and address, and with showDirections a directions button.
     * Selecting a page moves the camera to its location.
     */
    public static class LocationsPagerAdapter extends RecyclerView.Adapter<LocationsPagerAdapter.ViewHolder> {
        public final ProjectLocationsActivity host;
        public final ViewPager2 pager;
        /**
         * Fixed at construction; every camera move from this adapter goes to this map.
         */
        public final GoogleMap map;
        public final boolean showDirections;
        /**
         * Public and settable. A null list acts as no pages, because getItemCount and moveCameraTo
         * both check for it.
         */
        public ArrayList<BaseProject.Location> locations;
        /**
         * Written both by the page callback and by focusPage, so it tracks swipes as well as
         * programmatic jumps.
         */
        public int currentPosition;

        public LocationsPagerAdapter(ProjectLocationsActivity host, ViewPager2 pager, GoogleMap map, boolean showDirections) {
            this.host = host;
            this.pager = pager;
            this.map = map;
            this.showDirections = showDirections;
            pager.c(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void c(int position) {
                    // Each page callback records the position and animates the camera to that
                    // location.
                    currentPosition = position;
                    moveCameraTo(position, true);
                }
            });
        }

        /**
         * Shows the page at position, clamped to the pages there are, and centres the camera on its
         * location.
         */
        public final void focusPage(int position, boolean smoothScroll, boolean animateCamera) {
            // With no pages nothing happens. Otherwise the position is clamped; with 5 pages, -2
            // becomes 0 and 9 becomes 4.
            int count = getItemCount();
            if (count == 0) {
                return;
            }
            position = Math.max(0, Math.min(position, count - 1));
            currentPosition = position;
            pager.e(position, smoothScroll, false);
            // The camera is moved here directly, animated or not as animateCamera says.
            moveCameraTo(position, animateCamera);
        }

        private void moveCameraTo(int position, boolean animate) {
            // A null list or an out-of-range position leaves the camera where it is instead of
            // throwing.
            if (locations == null || position < 0 || position >= locations.size()) {
                return;
            }
            GeoCoordinates coordinates = locations.get(position).getGeoCoordinates();
            LatLng latLng = new LatLng(coordinates.latitude, coordinates.longitude);
            // Animated or not, newLatLng sets only the target, so the current zoom is kept in both
            // cases.
            if (animate) {
                map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero pages, matching the guard in moveCameraTo.
            return locations == null ? 0 : locations.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Binding reads the list directly, so any change to locations must be followed by a
            // notify call to keep positions valid.
            BaseProject.Location location = locations.get(position);
            holder.labelView.setText(location.getLabel());
            holder.addressView.setText(location.getFormattedAddress());
            holder.actionButton.setVisibility(showDirections ? View.VISIBLE : View.GONE);
            // The button runs an OpenMapRunnable for this location and its label, through a
            // MultiClickListener with 1. The listener is set even while the button is hidden.
            holder.actionButton.setOnClickListener(new MultiClickListener(
                    new OpenMapRunnable(host, location, location.getLabel()), 1));
            // A tap on the page does what its button does.
            holder.itemView.setOnClickListener(showDirections ? new MultiClickListener(holder, 2) : null);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView labelView;
            public final TextView addressView;
            public final Button actionButton;

            /**
             * Each page is a vertical LinearLayout made in code, with label, address and a button
             * whose text is fixed.
             */
            public ViewHolder(Context context) {
                super(new LinearLayout(context));
                LinearLayout page = (LinearLayout) itemView;
                page.setOrientation(LinearLayout.VERTICAL);
                page.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                labelView = new TextView(context);
                addressView = new TextView(context);
                actionButton = new Button(context);
                actionButton.setText("Directions");
                page.addView(labelView);
                page.addView(addressView);
                page.addView(actionButton);
            }
        }
    }
}
