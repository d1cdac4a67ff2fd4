package co.qualator.customer;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.Booking;
import co.qualator.customer.models.Vehicle;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.Equipment;
import co.qualator.shared_resources.models.SimpleDate;
import co.qualator.shared_resources.models.SimpleTime;
import co.qualator.shared_resources.utils.TextViewUtils;
import co.qualator.shared_resources.utils.WebServerUtil;
import co.qualator.shared_resources.views.DropDownEditText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Booking review screen that shows route, cargo, vehicle and price, and collects a pickup date and
 * time. Once both are set and not before the booking's minimum start, it requests a fresh
 * estimate.
 */
public class BookingSummaryActivity extends BaseActivity {
   public static final int DEFAULT_FLAG = 0;
   public CommonHttpConnection httpConnection;
   public DefaultExpiredClientListener expiredClientListener;
   public Booking booking;
   public NumberFormat currencyFormat;
   public NumberFormat percentFormat;
   public DateFormat dateTimeFormat;
   public DateFormat longDateTimeFormat;
   public SimpleDateFormat isoDateFormat;
   public TextInputLayout startDateLayout;
   public EditText startDateInput;
   public DatePickerDialog datePickerDialog;
   public TextInputLayout startTimeLayout;
   public DropDownEditText startTimeInput;
   public TextView estimateInfoView;
   public Group priceDetailGroup;
   public TextView priceDetailView;
   public ViewGroup priceContainer;
   public TextView priceTitleView;
   public TextView priceValueView;
   public TextView vehicleLabelView;
   public TextView helperLabelView;
   public TextView vehicleValueView;
   public TextView helperValueView;
   public ViewGroup projectPriceContainer;
   public TextView projectPriceView;
   public Calendar pickupCalendar;
   public float priceMultiplier = 1.0F;

   // True when the calendar's zone offset differs from the device's default zone at that instant.
   public static boolean isDstShifted(Calendar calendar) {
      long time = calendar.getTimeInMillis();
      return calendar.getTimeZone().getOffset(time) != TimeZone.getDefault().getOffset(time);
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_booking_summary);
      this.booking = new Booking(this);
      this.httpConnection = new CommonHttpConnection(this);
      this.expiredClientListener = new DefaultExpiredClientListener(this, this.httpConnection);
      // Prices are formatted as US currency whatever the device locale.
      this.currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
      this.percentFormat = NumberFormat.getPercentInstance();
      // Percentages show no decimals, e.g. 0.25 becomes "25%".
      this.percentFormat.setMaximumFractionDigits(0);
      // The styles are MEDIUM date with SHORT time, and FULL date with SHORT time.
      this.dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
      this.longDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
      // Locale.US keeps the digits ASCII regardless of device locale.
      this.isoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      TextView startLocationView = (TextView)this.findViewById(R.id.origin_text);
      MaterialButton showAllButton = (MaterialButton)this.findViewById(R.id.show_all_locations_button);
      TextView endLocationView = (TextView)this.findViewById(R.id.destination_text);
      TextView durationView = (TextView)this.findViewById(R.id.duration_text);
      TextView cargoSummaryView = (TextView)this.findViewById(R.id.cargo_summary_text);
      TextView cargoDetailsView = (TextView)this.findViewById(R.id.cargo_details_text);
      TextView vehicleView = (TextView)this.findViewById(R.id.vehicle_text);
      Group equipmentGroup = (Group)this.findViewById(R.id.equipment_group);
      TextView equipmentView = (TextView)this.findViewById(R.id.equipment_text);
      this.startDateLayout = (TextInputLayout)this.findViewById(R.id.start_date_layout);
      this.startDateInput = (EditText)this.findViewById(R.id.start_date_input);
      this.startTimeLayout = (TextInputLayout)this.findViewById(R.id.start_time_layout);
      this.startTimeInput = (DropDownEditText)this.findViewById(R.id.start_time_input);
      this.priceTitleView = (TextView)this.findViewById(R.id.price_title_text);
      this.priceContainer = (ViewGroup)this.findViewById(R.id.price_container);
      this.priceValueView = (TextView)this.findViewById(R.id.price_value_text);
      this.estimateInfoView = (TextView)this.findViewById(R.id.estimate_info_text);
      this.priceDetailView = (TextView)this.findViewById(R.id.price_detail_text);
      this.priceDetailGroup = (Group)this.findViewById(R.id.price_detail_group);
      this.projectPriceContainer = (ViewGroup)this.findViewById(R.id.project_price_container);
      this.vehicleLabelView = (TextView)this.findViewById(R.id.vehicle_price_label);
      this.vehicleValueView = (TextView)this.findViewById(R.id.vehicle_price_value);
      this.helperLabelView = (TextView)this.findViewById(R.id.helper_price_label);
      this.helperValueView = (TextView)this.findViewById(R.id.helper_price_value);
      this.projectPriceView = (TextView)this.findViewById(R.id.project_price_text);
      Button continueButton = (Button)this.findViewById(R.id.summary_continue_button);
      TextViewUtils.clearErrorOnTextChange(this.startDateLayout);
      TextViewUtils.clearErrorOnTextChange(this.startTimeLayout);
      // An incomplete booking leaves every view unbound and pickupCalendar null; onResume fills
      // the calendar in later.
      if (!this.booking.validateLocations(this)) {
         ArrayList locationList = (ArrayList)this.booking.getLocations();
         int locationCount = locationList.size();
         int lastIndex = locationCount - 1;
         // get(0) throws on an empty list. With a single location, first and last are the same
         // entry.
         BaseProject.Location firstLocation = (BaseProject.Location)locationList.get(0);
         Objects.requireNonNull(firstLocation);
         BaseProject.Location lastLocation = (BaseProject.Location)locationList.get(lastIndex);
         Objects.requireNonNull(lastLocation);
         Booking currentBooking = this.booking;
         BaseProject.ItemsDescription itemsDescription;
         synchronized(currentBooking) {
            List cargoItems = currentBooking.getCargoItems();
            if (cargoItems != null) {
               itemsDescription = new BaseProject.CargoItemsDescription(cargoItems, currentBooking.getItemsAdditionalInfo());
            } else {
               itemsDescription = new BaseProject.ItemsDescription();
            }
         }

         Vehicle vehicle = this.booking.getPrimaryVehicle();
         List equipments = this.booking.getEquipment();
         String equipmentsString = equipments != null ? Equipment.joinCheckedNames(equipments) : null;
         StringBuilder vehicleBuilder = new StringBuilder();
         vehicleBuilder.append(vehicle != null ? vehicle.getFormattedTypeName() : "No vehicle selected yet");
         // The helper suffix appears only for exactly one helper.
         if (this.booking.getVehicleSelection() == 1) {
            vehicleBuilder.append(" with Helper");
         }

         TextViewUtils.setTextWithClickAction(startLocationView, firstLocation.getLabel(), startLocationView);
         TextViewUtils.setSubtitle(startLocationView, firstLocation.getFormattedAddress());
         startLocationView.setOnClickListener(new LocationsOpenListener(this, locationList, 0));
         TextViewUtils.setTextWithClickAction(showAllButton, "Show all " + locationCount + " locations", showAllButton);
         showAllButton.setOnClickListener(new LocationsOpenListener(this, locationList, 1));
         // Start and end are always shown, so "Show all" appears only with more than two
         // locations.
         showAllButton.setVisibility(locationCount > 2 ? View.VISIBLE : View.GONE);
         TextViewUtils.setTextWithClickAction(endLocationView, lastLocation.getLabel(), endLocationView);
         TextViewUtils.setSubtitle(endLocationView, lastLocation.getFormattedAddress());
         endLocationView.setOnClickListener(new ClickDispatchListener(this, lastIndex, DEFAULT_FLAG, locationList));
         Booking bookingRef = this.booking;
         double totalMinutes = bookingRef.getEstimatedTimeInMinutes();
         int hours = (int)Math.floor(totalMinutes / 60.0D);
         // For example, 135 minutes gives 2 hours and 15 minutes.
         int minutes = (int)Math.round(totalMinutes % 60.0D);
         durationView.setText(hours > 0 ? this.getString(R.string.duration_hours_format, Integer.valueOf(hours), Integer.valueOf(minutes), Float.valueOf(bookingRef.getEstimatedDistanceInMiles())) : this.getString(R.string.duration_minutes_format, Integer.valueOf(minutes), Float.valueOf(bookingRef.getEstimatedDistanceInMiles())));
         cargoSummaryView.setText(itemsDescription.getSummary());
         cargoDetailsView.setText(itemsDescription.getDetails());
         vehicleView.setText(vehicleBuilder.toString());
         equipmentView.setText(equipmentsString);
         equipmentGroup.setVisibility(equipmentsString != null && !equipmentsString.isEmpty() ? View.VISIBLE : View.GONE);
         this.updatePriceView(this.booking);
         // This must be set before the DatePickerDialog below reads its YEAR, MONTH and
         // DAY_OF_MONTH fields.
         this.pickupCalendar = this.booking.getDefaultStartCalendar();
         TextView infoView = this.estimateInfoView;
         BookingSummaryClickListener infoClickListener = new BookingSummaryClickListener(this, DEFAULT_FLAG);
         TextViewUtils.setTextWithClickAction(infoView, infoView.getText(), infoView);
         infoView.setOnClickListener(infoClickListener);
         this.datePickerDialog = new DatePickerDialog(this, new BookingDateSetListener(this), this.pickupCalendar.get(Calendar.YEAR), this.pickupCalendar.get(Calendar.MONTH), this.pickupCalendar.get(Calendar.DAY_OF_MONTH));
         this.startDateInput.setOnClickListener(new BookingSummaryClickListener(this, 1));
         this.startTimeInput.setOnItemSelectedListener(new ProjectActivityCallbacks(this, 10));
         this.startTimeInput.setOnClickListener(new BookingSummaryClickListener(this, 2));
         continueButton.setOnClickListener(new BookingSummaryClickListener(this, 3));
      }
   }

   /**
    * Stores the date in the calendar, the dialog and the preferences. Returns true only when a
    * start time is also entered and the combined moment is not before the minimum start.
    */
   public final boolean applyStartDate(SimpleDate simpleDate) {
      int year = simpleDate.getYear();
      int month = simpleDate.getMonth();
      int day = simpleDate.getDayOfMonth();
      this.pickupCalendar.set(Calendar.YEAR, year);
      this.pickupCalendar.set(Calendar.MONTH, month);
      this.pickupCalendar.set(Calendar.DAY_OF_MONTH, day);
      this.datePickerDialog.updateDate(year, month, day);
      Booking currentBooking = this.booking;
      synchronized(currentBooking) {
         // Preference edits lock the booking, as its other synchronized reads do. apply() writes
         // to disk asynchronously.
         SharedPreferences.Editor editor = currentBooking.prefs.edit();
         editor.putString("startSimpleDate", currentBooking.gson.toJson(simpleDate));
         editor.apply();
      }
      this.startDateInput.setText(simpleDate.formatDate());
      boolean hasStartTime = !this.startTimeInput.getText().toString().trim().isEmpty();
      Calendar minimumCalendar = this.booking.getDefaultStartCalendar();
      // With no time yet, the date cannot be checked, so errors are cleared and false is returned.
      if (!hasStartTime || !this.pickupCalendar.before(minimumCalendar)) {
         this.startTimeLayout.setErrorEnabled(false);
         this.startTimeLayout.setError(null);
         return hasStartTime;
      } else {
         // The error goes on the date field because the date just picked made the moment too
         // early.
         this.showMinimumTimeError(this.startDateLayout, minimumCalendar.getTime());
         return false;
      }
   }

   /**
    * Mirrors applyStartDate for the time. The time's own zone replaces the calendar's zone before
    * the hour, minute and second are set.
    */
   public final boolean applyStartTime(SimpleTime simpleTime, boolean isDstShifted) {
      this.pickupCalendar.setTimeZone(TimeZone.getTimeZone(simpleTime.getTimeZoneId()));
      this.pickupCalendar.set(Calendar.HOUR_OF_DAY, simpleTime.getHour());
      this.pickupCalendar.set(Calendar.MINUTE, simpleTime.getMinute());
      this.pickupCalendar.set(Calendar.SECOND, simpleTime.getSecond());
      Booking currentBooking = this.booking;
      synchronized(currentBooking) {
         SharedPreferences.Editor editor = currentBooking.prefs.edit();
         editor.putString("startSimpleTime", currentBooking.gson.toJson(simpleTime));
         editor.apply();
      }
      this.startTimeInput.setText(simpleTime.formatTime(isDstShifted, this.pickupCalendar));
      boolean hasStartDate = !this.startDateInput.getText().toString().trim().isEmpty();
      Calendar minimumCalendar = this.booking.getDefaultStartCalendar();
      if (!hasStartDate || !this.pickupCalendar.before(minimumCalendar)) {
         this.startDateLayout.setErrorEnabled(false);
         this.startDateLayout.setError(null);
         // Returns true only when a date is also entered and the moment is not before the minimum.
         return hasStartDate;
      } else {
         this.showMinimumTimeError(this.startTimeLayout, minimumCalendar.getTime());
         return false;
      }
   }

   /**
    * A null estimate shows a prompt hint, hides the details and removes the price click handler.
    */
   public final void updatePriceView(Booking booking) {
      Booking.EstimatedPrice estimateForDisplay = booking.getEstimatedPrice();
      if (estimateForDisplay == null) {
         this.priceValueView.setText(null);
         this.priceValueView.setHint("Select pickup start date and time");
         this.priceValueView.setVisibility(View.VISIBLE);
         this.estimateInfoView.setVisibility(View.INVISIBLE);
         this.priceDetailGroup.setVisibility(View.GONE);
         this.projectPriceContainer.setVisibility(View.GONE);
         this.priceContainer.setOnClickListener(null);
      } else {
         Vehicle vehicle = booking.getPrimaryVehicle();
         Vehicle helper = booking.getSecondVehicle();
         String pricingType = estimateForDisplay.getPricingModel();
         byte typeIndex = -1;
         // The hash only preselects a case and equals() confirms it. "per_minute_based" (3) and
         // any unknown type fall through to the default branch.
         switch(pricingType.hashCode()) {
         case -426234454:
            if (pricingType.equals("per_minute_based")) {
               typeIndex = 3;
            }
            break;
         case -232081298:
            if (pricingType.equals("upfront")) {
               typeIndex = 1;
            }
            break;
         case 105650780:
            if (pricingType.equals("offer")) {
               typeIndex = 0;
            }
         }

         switch(typeIndex) {
         case 0:
            // Offer pricing shows the vehicle and helper prices on separate lines, and hides the
            // single price value.
            if (vehicle != null) {
               this.vehicleValueView.setText(this.currencyFormat.format(vehicle.getUpfrontEstimatedPrice()));
               this.vehicleLabelView.setVisibility(View.VISIBLE);
               this.vehicleValueView.setVisibility(View.VISIBLE);
            } else {
               this.vehicleLabelView.setVisibility(View.GONE);
               this.vehicleValueView.setVisibility(View.GONE);
            }

            if (helper != null) {
               this.helperValueView.setText(this.currencyFormat.format(helper.getUpfrontEstimatedPrice()));
               this.helperLabelView.setVisibility(View.VISIBLE);
               this.helperValueView.setVisibility(View.VISIBLE);
            } else {
               this.helperLabelView.setVisibility(View.GONE);
               this.helperValueView.setVisibility(View.GONE);
            }

            this.priceTitleView.setText("Estimated price");
            this.projectPriceView.setText(estimateForDisplay.getFormattedEstimatedPrice());
            this.priceValueView.setVisibility(View.GONE);
            this.estimateInfoView.setVisibility(View.VISIBLE);
            this.priceDetailGroup.setVisibility(View.GONE);
            this.projectPriceContainer.setVisibility(View.VISIBLE);
            break;
         case 1:
            int vehicleDuration = vehicle != null ? (int)vehicle.getMaxUpfrontEstimatedDuration() : 0;
            // With no helper, the helper duration equals the vehicle's, so the split text below
            // never shows.
            int otherDuration = helper != null ? (int)helper.getMaxUpfrontEstimatedDuration() : vehicleDuration;
            this.priceTitleView.setText("Project price");
            this.priceValueView.setText(estimateForDisplay.getFormattedEstimatedPrice());
            this.priceValueView.setHint(null);
            // Both rates are shown only when their durations differ, e.g. vehicle per 60 and
            // helper per 30.
            if (vehicle != null && helper != null && vehicleDuration != otherDuration) {
               this.priceDetailView.setText(this.getString(R.string.price_split_rate_format, this.currencyFormat.format(vehicle.getPerMinuteRate()), Integer.valueOf(vehicleDuration), this.currencyFormat.format(helper.getPerMinuteRate()), Integer.valueOf(otherDuration)));
            } else {
               this.priceDetailView.setText(this.getString(R.string.price_rate_format, estimateForDisplay.getFormattedPerMinuteRate(), Integer.valueOf((int)estimateForDisplay.getMaxUpfrontEstimatedDuration())));
            }

            this.priceValueView.setVisibility(View.VISIBLE);
            this.estimateInfoView.setVisibility(View.VISIBLE);
            this.priceDetailGroup.setVisibility(!estimateForDisplay.isOvertimeAllowed() ? View.GONE : View.VISIBLE);
            this.projectPriceContainer.setVisibility(View.GONE);
            break;
         default:
            this.priceTitleView.setText("Estimated price");
            this.priceValueView.setText(estimateForDisplay.getFormattedEstimatedPrice());
            this.priceValueView.setHint(null);
            this.priceDetailView.setText(R.string.price_detail_estimate);
            this.priceValueView.setVisibility(View.VISIBLE);
            this.estimateInfoView.setVisibility(View.VISIBLE);
            this.priceDetailGroup.setVisibility(View.VISIBLE);
            this.projectPriceContainer.setVisibility(View.GONE);
         }

         // Every non-null estimate makes the price area clickable.
         this.priceContainer.setOnClickListener(new BookingSummaryClickListener(this, 4));
      }
   }

   /**
    * Always redraws the price first. A field plus a date gives an inline error; otherwise a long
    * snackbar is shown. With no date, both inputs are also cleared.
    */
   public final void showMinimumTimeError(TextInputLayout fieldLayout, Date minimumAllowedDate) {
      this.updatePriceView(this.booking);
      if (fieldLayout != null && minimumAllowedDate != null) {
         fieldLayout.setError("Enter at minimum " + this.dateTimeFormat.format(minimumAllowedDate));
      } else {
         String message;
         if (minimumAllowedDate != null) {
            message = "Enter at minimum " + this.dateTimeFormat.format(minimumAllowedDate) + ".";
         } else {
            this.startDateInput.setText(null);
            this.startTimeInput.setText(null);
            message = "Select pickup start date and time to get price estimate.";
         }
         Snackbar.make(this.rootView, message, Snackbar.LENGTH_LONG).show();
      }
   }

   @Override
   public final void onResume() {
      super.onResume();
      // A new Booking replaces the one built in onCreate each time the screen resumes.
      this.booking = new Booking(this);
      SimpleDate startDate = this.booking.getStartSimpleDate();
      SimpleTime startTime = this.booking.getStartSimpleTime();
      Booking.EstimatedPrice priceToRefresh = this.booking.getEstimatedPrice();
      if (this.pickupCalendar == null) {
         this.pickupCalendar = this.booking.getDefaultStartCalendar();
      }

      // Because || short-circuits, applyStartTime runs only when there is no stored date or
      // applyStartDate returned false. A fetch happens only when no estimate exists or it is out
      // of date.
      if ((startDate != null && this.applyStartDate(startDate) || startTime != null && this.applyStartTime(startTime, isDstShifted(this.pickupCalendar))) && (priceToRefresh == null || !priceToRefresh.hasEstimatedPrice())) {
         this.fetchEstimate(this.booking);
      }

   }

   public final void fetchEstimate(Booking booking) {
      if (!booking.validateLocations(this)) {
         List locations = booking.getLocations();
         Objects.requireNonNull(locations);
         Date from = booking.getStartDateTime();
         Date minAllowedTime = booking.getDefaultStartCalendar().getTime();
         // A missing start or one before the minimum shows an error instead of a request.
         if (from != null && !from.before(minAllowedTime)) {
            ClientErrorRedirectListener clientErrorListener = new ClientErrorRedirectListener(this, 2);
            // departure_time is in whole seconds, e.g. 1,700,000,000,500 ms becomes 1,700,000,000.
            String requestUrl = WebServerUtil.buildDirectionsUrl(this.getString(R.string.google_directions_api_key), locations) + "&departure_time=" + from.getTime() / 1000L;
            this.httpConnection.executeRequest(requestUrl, "GET", null, null, new RequestResponseHandler(this, booking, locations, from, clientErrorListener, 1), null, clientErrorListener, null, true);
         } else {
            this.showMinimumTimeError(null, minAllowedTime);
         }
      }
   }
}
