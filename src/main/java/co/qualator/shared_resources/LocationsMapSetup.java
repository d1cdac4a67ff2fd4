/*
 * Serves two unrelated callers through one class, reusing its five untyped fields for each. As a
 * map layout callback, it builds the locations pager adapter and stores it on a
 * ProjectLocationsActivity, hooks up the previous and next buttons, and configures the map. It
 * then drops one marker per location, rendered from a MapMarkerView, and fits the camera to all
 * markers before focusing the initial page. As an RxJava Function, it turns a campaign fetch
 * response into a Maybe: messages are filtered twice, passed through three flatMapMaybe steps,
 * collected and sorted, and only the first result goes to a final mapper. Each method casts the
 * fields to its own types, so only the role matching the constructor arguments works.
 */
package co.qualator.shared_resources;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.GeoCoordinates;
import co.qualator.shared_resources.utils.ViewsUtils;
import co.qualator.shared_resources.views.MapMarkerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;
import com.google.maps.android.collections.MarkerManager;
import com.google.protobuf.Internal;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableElementAtMaybe;
import io.reactivex.internal.operators.flowable.FlowableFilter;
import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.flowable.FlowableFlattenIterable;
import io.reactivex.internal.operators.flowable.FlowableFromIterable;
import io.reactivex.internal.operators.flowable.FlowableMap;
import io.reactivex.internal.operators.flowable.FlowableToListSingle;
import io.reactivex.internal.operators.maybe.MaybeFlatten;


public final class LocationsMapSetup
        implements ViewsUtils.OnMapViewLaidOutListener, Function {
    /**
     * For the map role these hold the activity, pager, two nav buttons and marker view; for the
     * Function role they hold the stream manager, campaign id and three fetch functions.
     */
    public final Object host;
    public final Object pager;
    public final Object firstButton;
    public final Object secondButton;
    public final Object markerView;

    public LocationsMapSetup(Object host, Object pager, Object firstButton, Object secondButton, Object markerView) {
        this.host = host;
        this.pager = pager;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.markerView = markerView;
    }

    @Override
    public void onMapViewLaidOut(View mapWrapper, GoogleMap map) {
        ProjectLocationsActivity host = (ProjectLocationsActivity) this.host;
        ViewPager2 pager = (ViewPager2) this.pager;
        View firstButton = (View) this.firstButton;
        View secondButton = (View) this.secondButton;
        MapMarkerView markerView = (MapMarkerView) this.markerView;

        // Setup the view pager
        ProjectLocationsActivity.LocationsPagerAdapter adapter = new ProjectLocationsActivity.LocationsPagerAdapter(host,
                pager, map, host.showDirections);
        host.locationsAdapter = adapter;
        // The adapter shares the activity's location list, so the marker tags set below line up
        // with adapter positions.
        adapter.locations = host.locations;
        adapter.notifyDataSetChanged();
        pager.setAdapter(host.locationsAdapter);
        // Allow off screen pages to be pre-instantiated
        pager.setOffscreenPageLimit(2);
        // Add a margin between pages
        pager.setPageTransformer(new MarginPageTransformer(
                host.getResources().getDimensionPixelOffset(R.dimen.locations_pager_margin)));

        // Pager nav buttons
        firstButton.setOnClickListener(new PagerNavClickListener(host, 0));
        // Button 0 moves to the previous page and button 1 to the next, as PagerNavClickListener
        // reads its second argument.
        secondButton.setOnClickListener(new PagerNavClickListener(host, 1));

        // Configure the map
        UiSettings uiSettings = map.getUiSettings();
        MarkerManager markerManager = new MarkerManager(map);
        MarkerManager.Collection markerCollection = markerManager.new Collection();

        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setMapToolbarEnabled(true);
        map.setIndoorEnabled(false);
        // Gives the camera a starting point, which the bounds move further down replaces.
        map.moveCamera(CameraUpdateFactory.newLatLng(ProjectLocationsActivity.DEFAULT_CENTER));
        // Enable us to zoom to current location
        host.enableMyLocation(true, map, null, null);
        // Update the map padding to ignore the view pager
        map.setPadding(0, 0, 0,
                pager.getMeasuredHeight() + ((ViewGroup.MarginLayoutParams) pager.getLayoutParams()).bottomMargin);

        // Show the map markers and fit them to the viewable area
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // The index follows the iteration order of host.locations and becomes each marker's tag,
        // so the third location gets tag 2, matching its pager position.
        int index = 0;
        for (BaseProject.Location location : host.locations) {
            GeoCoordinates coordinates = location.getGeoCoordinates();
            LatLng position = new LatLng(coordinates.latitude, coordinates.longitude);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.title(location.getLabel());
            markerOptions.snippet(location.getFormattedAddress());
            // Render the marker view into a bitmap
            markerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(markerView.renderToBitmap(location.getOrder())));
            markerOptions.position(position);
            markerCollection.addMarker(markerOptions).setTag(index);
            // With no locations nothing is included, and LatLngBounds.Builder.build() below throws
            // IllegalStateException.
            boundsBuilder.include(position);

            index++;
        }
        // Limit the zoom while fitting the markers; the limit is reset once the camera is idle
        map.setMaxZoomPreference(15f);
        // For a single location the bounds are one point and would otherwise zoom in fully. The
        // listener also unregisters itself, so later idles do nothing. The edge padding below is
        // 30% of the wrapper's smaller side: 1080 by 1920 px gives 324 px.
        map.setOnCameraIdleListener(new MapCameraIdleListener(map));
        // Allows a little space around the edges of the map
        int padding = (int) (Math.min(mapWrapper.getWidth(), mapWrapper.getHeight()) * 0.3f);
        // Zoom around the map markers
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding));

        // Focus the initial page
        host.locationsAdapter.focusPage(host.initialPosition, false, false);
        // Bind markers to adapter locations
        markerCollection.c = new ActivityCallbackListener(host, 3);
    }

    /**
     * Function role: builds the pipeline eagerly from a FetchEligibleCampaignsResponse, and
     * nothing runs until the returned Maybe is subscribed.
     */
    @Override
    public Object apply(Object resultObject) {
        InAppMessageStreamManager host = (InAppMessageStreamManager) this.host;
        String campaignId = (String) this.pager;
        Function fetchCampaign = (Function) this.firstButton;
        Function fetchImageData = (Function) this.secondButton;
        Function downloadImage = (Function) this.markerView;
        FetchEligibleCampaignsResponse response = (FetchEligibleCampaignsResponse) resultObject;

        Internal.ProtobufList messages = response.e();
        // A null message list fails at once with NullPointerException instead of giving an empty
        // stream.
        if (messages == null) {
            throw new NullPointerException("source is null");
        }
        FlowableFromIterable source = new FlowableFromIterable<>(messages);
        com.google.firebase.inappmessaging.internal.l firstPredicate = new com.google.firebase.inappmessaging.internal.l(host, 2);
        // Two filters run in order, the second built with the campaign id, and only messages
        // passing both reach the three fetch steps.
        FlowableFilter filtered = new FlowableFilter<>(source, firstPredicate);
        androidx.core.view.inputmethod.b secondPredicate = new androidx.core.view.inputmethod.b(campaignId, 19);
        Flowable flatMapped = new FlowableFilter<>(filtered, secondPredicate)
                .flatMapMaybe(fetchCampaign)
                .flatMapMaybe(fetchImageData)
                .flatMapMaybe(downloadImage);
        // Collect into a list, transform the list, then flatten it back into items
        RxCallbacks.ListOperation listOperation = new RxCallbacks.ListOperation(6);
        // Emits one list only after every upstream item has arrived, so an upstream error or an
        // upstream that never completes holds back the result.
        Flowable listFlowable = new FlowableToListSingle<>(flatMapped).toFlowable();
        // Functions.listSorter sorts the collected list, using listOperation as its comparator.
        Function listFunction = Functions.listSorter(listOperation);
        FlowableMap mapped = new FlowableMap<>(listFlowable, listFunction);
        int bufferSize = Flowable.bufferSize();
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        // The identity mapping turns the sorted list back into single items, prefetching
        // bufferSize of them.
        FlowableFlattenIterable flattened = new FlowableFlattenIterable<>(mapped, Functions.identity(), bufferSize);
        // Index 0 keeps only the first item after sorting; an empty list gives an empty Maybe, and
        // then the final mapper never runs.
        FlowableElementAtMaybe firstElement = new FlowableElementAtMaybe<>(flattened, 0);
        com.google.firebase.inappmessaging.internal.m_2 flatMapper = new com.google.firebase.inappmessaging.internal.m_2(host, campaignId,
                1);
        return new MaybeFlatten<>(firstElement, flatMapper);
    }
}
