/*
 * Lets the customer enter one location of a project by typing an address with place autocomplete
 * or by using a map, plus apartment details: elevator, stairs flights and additional info.
 * onCreate needs a LocationRow in the intent extras, prefills the form from the row's existing
 * location and wires listeners that show or hide the detail sections and step the stairs count.
 * The map goes to SelectLocationMapCallback once ready, together with the flag for geocoding the
 * user's own position. A manual edit of the address clears locationRow.location so an outdated
 * place is not kept. moveMapTo and setAddressText are the helpers for moving the camera and
 * writing the address.
 */
package co.qualator.customer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import co.qualator.customer.adapters.PlaceAutocompleteAdapter;
import co.qualator.customer.models.LocationRow;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.PlaceInfo;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.TextViewUtils;
import co.qualator.shared_resources.views.MapMarkerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.textfield.TextInputLayout;

public class SelectLocationActivity extends BaseActivity {
  public static final int DEFAULT_CODE = 0;
  public LocationRow locationRow;
  /**
   * moveMapTo sets it before each camera change; nothing in this class clears it.
   */
  public boolean cameraMoved;
  /** Set while a reverse geocode of the map centre may still fill the address. */
  public boolean awaitingAddress;
  public AutoCompleteTextView addressInput;
  public GoogleMap map2;
  public PlacesClient placesClient;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_location);

    // Defaults used when the intent has no extras: no geocoding of the user's position and no row,
    // which leads to the error dialog.
    boolean geocodeMyLocation_ = false;
    LocationRow locationRow_ = null;
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      locationRow_ = bundle.getParcelable("extra.LOCATION_ROW");
      geocodeMyLocation_ = bundle.getBoolean("extra.GEOCODE_MY_LOCATION", false);
    }
    // Assigned before the null check, so the field is null when onCreate stops at the dialog.
    locationRow = locationRow_;

    // A missing row shows a dialog, logs an IllegalArgumentException without throwing it and
    // returns before any view or listener is set up.
    if (locationRow_ == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      AlertController.AlertParams params = builder.a;
      params.g = "Select a location row first.";
      builder.k(R.string.ok, null);
      params.n = new DialogFinishListener(this, 5);
      builder.q();
      IllegalArgumentException exception = new IllegalArgumentException(getClass().getSimpleName()
              + " make use of newIntent() method");
      CrashReportHandler.Companion.logException(getClass(), exception);
      return;
    }

    TextInputLayout addressInputLayout = findViewById(R.id.address_input_layout);
    addressInput = findViewById(R.id.address_input);
    View addressClear = findViewById(R.id.address_clear_button);
    View isAppartmentOrHotelLayout = findViewById(R.id.apartment_row);
    CheckBox isAppartmentOrHotel = findViewById(R.id.apartment_checkbox);
    View hasElevatorLayout = findViewById(R.id.elevator_row);
    SwitchCompat elevatorSwitch = findViewById(R.id.elevator_switch);
    ViewGroup addressDetailsLayout = findViewById(R.id.address_details_layout);
    TextInputLayout stairsFlightsLayout = findViewById(R.id.stairs_flights_layout);
    EditText stairsFlightsCount = findViewById(R.id.stairs_flights_input);
    ImageButton stairsFlightDecrementer = findViewById(R.id.stairs_decrement_button);
    ImageButton stairsFlightsIncrementer = findViewById(R.id.stairs_increment_button);
    TextInputLayout additionalInfoLayout = findViewById(R.id.additional_info_layout);
    EditText additionalInfo = findViewById(R.id.additional_info_input);
    MapMarkerView mapMarker = findViewById(R.id.location_marker);
    Button saveLocation = findViewById(R.id.save_location_button);

    // Each of these three input layouts clears its error message once its text changes.
    TextViewUtils.clearErrorOnTextChange(addressInputLayout);
    TextViewUtils.clearErrorOnTextChange(stairsFlightsLayout);
    TextViewUtils.clearErrorOnTextChange(additionalInfoLayout);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.x(R.drawable.ic_up_indicator);
      actionBar.E("Enter location " + locationRow_.addressOrder);
    }

    addressInput.requestFocus();
    String title;
    BaseProject.Location location = locationRow_.location;
    // The hint is the existing address when there is one, otherwise a position such as "Location 2
    // of 3" for addressOrder 2 and addressCount 3.
    if (location != null) {
      title = location.getFormattedAddress();
    } else {
      title = "Location " + locationRow_.addressOrder + " of " + locationRow_.addressCount;
    }
    addressInputLayout.setHint(title);
    mapMarker.setLocationOrder(locationRow_.addressOrder);

    // Prefills the elevator switch, stairs count and additional info from the place info of an
    // already chosen location.
    BaseProject.Location loc = locationRow.location;
    if (loc != null) {
      PlaceInfo placeInfo = loc.getPlaceInfo();
      boolean hasElevator_ = placeInfo.hasElevator();
      int stairsFlights = placeInfo.getStairsFlightsCount();
      elevatorSwitch.setChecked(placeInfo.hasElevator());
      TextViewUtils.setTextSilently(stairsFlightsLayout,
              String.valueOf(placeInfo.getStairsFlightsCount()));
      TextViewUtils.setTextSilently(additionalInfoLayout, placeInfo.getAdditionalInfo());
      // For example, an elevator or one flight of stairs shows the apartment sections, while no
      // elevator and zero flights hides them; visibility is set by hand because the checkbox
      // listener is attached only later.
      if (hasElevator_ || stairsFlights > 0) {// if anyone is true
        isAppartmentOrHotel.setChecked(true);
        hasElevatorLayout.setVisibility(View.VISIBLE);
        addressDetailsLayout.setVisibility(View.VISIBLE);
      } else {
        isAppartmentOrHotel.setChecked(false);
        hasElevatorLayout.setVisibility(View.GONE);
        addressDetailsLayout.setVisibility(View.GONE);
      }
    }

    // The Places client feeds the autocomplete adapter; prediction clicks go to
    // PlacePredictionClickListener together with the save button.
    placesClient = Places.createClient(this);
    final PlaceAutocompleteAdapter mAdapter = new PlaceAutocompleteAdapter(this, placesClient);
    addressInput.setAdapter(mAdapter);
    addressInput.setOnItemClickListener(new PlacePredictionClickListener(this, mAdapter,
            saveLocation));
    addressInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // a manual edit invalidates the previously selected location
        if (!addressInput.isPerformingCompletion()) {
          if (addressInput.getAdapter() != null) {
            locationRow.location = null;
          }
        }
      }
    });

    addressClear.setOnClickListener(new SelectionClickListener(this, 9));

    // A tap anywhere on the apartment row is routed to the checkbox, whose checked-change listener
    // then shows or hides the elevator row and the details layout.
    isAppartmentOrHotelLayout.setOnClickListener(new SelectionClickListener(isAppartmentOrHotel, 10));
    isAppartmentOrHotel.setOnCheckedChangeListener(new VisibilityToggleListener(0, hasElevatorLayout,
            addressDetailsLayout));

    // Likewise the elevator row forwards taps to the switch, whose listener works on the stairs
    // input and the details layout.
    hasElevatorLayout.setOnClickListener(new SelectionClickListener(elevatorSwitch, 11));
    elevatorSwitch.setOnCheckedChangeListener(new VisibilityToggleListener(1, stairsFlightsCount,
            addressDetailsLayout));

    // Both stepper buttons edit the same stairs input and differ only in the code passed to
    // CounterClickListener.
    stairsFlightDecrementer.setOnClickListener(new CounterClickListener(stairsFlightsCount, 0));

    stairsFlightsIncrementer.setOnClickListener(new CounterClickListener(stairsFlightsCount, 1));

    // The submit listener gets the detail inputs and their layouts.
    saveLocation.setOnClickListener(new FormSubmitClickListener(this, isAppartmentOrHotel,
            stairsFlightsCount, additionalInfo, addressInputLayout, stairsFlightsLayout,
            elevatorSwitch));

    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
            .E(R.id.select_location_map);
    // Without the map fragment onCreate ends here and no map callback is registered.
    if (mapFragment == null) {
      return;
    }
    mapFragment.getMapAsync(
            new SelectLocationMapCallback(this, saveLocation, mAdapter, geocodeMyLocation_));
  }

  /**
   * Records the move in cameraMoved, then either animates or jumps straight to the point at the
   * given zoom level.
   */
  public final void moveMapTo(GoogleMap map, LatLng latLng, boolean animate, float zoom) {
    cameraMoved = true;
    if (animate) {
      map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    } else {
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }
  }

  /**
   * Passing false stops the dropdown from filtering on this text, and any open dropdown is closed;
   * the text watcher still runs and, as this is not a completion, clears locationRow.location, so
   * a location must be stored after this call, not before.
   */
  public final void setAddressText(String text) {
    addressInput.setText(text, false);
    addressInput.dismissDropDown();
  }
}
