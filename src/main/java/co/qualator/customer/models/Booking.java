/*
 * Keeps a booking draft in the private SharedPreferences file "booking", one key per part, with
 * lists and objects stored as Gson JSON and numbers as primitives. Setters write with apply, and
 * those for cargo, equipment, distance, time, locations and vehicles also remove the stored
 * EstimatedPrice, so a quote made for earlier inputs is dropped. Getters re-read and re-parse
 * their key on every call and return null or a default when it is absent. toJson and the other
 * *Json methods build request bodies from those getters. EstimatedPrice precomputes display
 * strings from a pricing response, and Location is built from a reverse-geocoded address, a Places
 * result or a Parcel.
 */
package co.qualator.customer.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import co.qualator.customer.R;
import co.qualator.customer.adapters.ReverseGeocoderAsyncTask;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.CargoItem;
import co.qualator.shared_resources.models.Equipment;
import co.qualator.shared_resources.models.GeoCoordinates;
import co.qualator.shared_resources.models.PlaceInfo;
import co.qualator.shared_resources.models.SimpleDate;
import co.qualator.shared_resources.models.SimpleTime;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.ParcelableUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance methods other than toJson and getDefaultStartCalendar are synchronized on this
 * object, so a read-modify-write such as setVehicle, or setCargoItems followed by its location
 * recount, is not interleaved with another call on the same instance. Those two unsynchronized
 * methods take each stored part through a separate synchronized getter, so their parts can come
 * from different moments.
 */
public class Booking {
  /**
   * All draft state lives in this preferences file rather than in Java fields, so two Booking
   * objects created from the same Context read and write the same draft.
   */
  public final SharedPreferences prefs;
  public final SimpleDateFormat dateFormat;
  public final NumberFormat currencyFormat;
  public final Gson gson;

  public Booking(@NonNull Context context) {
    prefs = context.getSharedPreferences("booking", Context.MODE_PRIVATE);
    // Fixed to Locale.US so the digits and the 24-hour pattern do not change with the device
    // locale.
    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);

    GsonBuilder gsonBuilder = new GsonBuilder();

    // Date fields inside objects serialized with this Gson use the FULL date and time style, so
    // stored JSON has to be read back by a Gson configured the same way.
    gsonBuilder.setDateFormat(DateFormat.FULL, DateFormat.FULL);
    // Fields marked transient or static are neither written to nor read from the JSON kept in
    // prefs.
    gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC);
    gson = gsonBuilder.create();
  }

  /**
   * Moves copies of both calendars to midnight in each one's own time zone and compares the
   * resulting instants; the inputs are not modified because only the copies are set. For 10:15 and
   * 22:40 on the same date and zone, both copies become 00:00:00.000 of that date and compare
   * equal. Since instants are compared, calendars in different zones match only when their local
   * midnights fall at the same instant.
   */
  public static boolean isSameDay(@NonNull Calendar calendarA, @NonNull Calendar calendarB) {
    Calendar clonedCalendarA = Calendar.getInstance(calendarA.getTimeZone());
    Calendar clonedCalendarB = Calendar.getInstance(calendarB.getTimeZone());
    clonedCalendarA.setTimeInMillis(calendarA.getTimeInMillis());
    clonedCalendarB.setTimeInMillis(calendarB.getTimeInMillis());
    clonedCalendarA.set(Calendar.HOUR_OF_DAY, clonedCalendarA.getMinimum(Calendar.HOUR_OF_DAY));
    clonedCalendarA.set(Calendar.MINUTE, clonedCalendarA.getMinimum(Calendar.MINUTE));
    clonedCalendarA.set(Calendar.SECOND, clonedCalendarA.getMinimum(Calendar.SECOND));
    clonedCalendarA.set(Calendar.MILLISECOND, clonedCalendarA.getMinimum(Calendar.MILLISECOND));
    clonedCalendarB.set(Calendar.HOUR_OF_DAY, clonedCalendarB.getMinimum(Calendar.HOUR_OF_DAY));
    clonedCalendarB.set(Calendar.MINUTE, clonedCalendarB.getMinimum(Calendar.MINUTE));
    clonedCalendarB.set(Calendar.SECOND, clonedCalendarB.getMinimum(Calendar.SECOND));
    clonedCalendarB.set(Calendar.MILLISECOND, clonedCalendarB.getMinimum(Calendar.MILLISECOND));

    return clonedCalendarA.compareTo(clonedCalendarB) == 0;
  }

  public final synchronized long getZoneId() {
    // Returns 0 when the key was never written; toJson sends this value as zoneId.
    return prefs.getLong("zoneId", 0L);
  }

  @NonNull
  public final synchronized String getPricingModel() {
    // Ranks the stored names case-insensitively with the precedence offer, then upfront, then
    // per_minute_based. For ["upfront", "Offer"] the loop returns "offer" at the second element.
    // For ["upfront", "x"] it finishes the loop and returns "upfront". With no stored list, or an
    // empty one, it returns "per_minute_based".
    String[] pricingModels = getPricingModels();
    boolean hasUpfrontPricingModel = false;

    if (pricingModels == null) {
      return "per_minute_based";
    }

    for (String pricingModel : pricingModels) {
      if ("offer".equalsIgnoreCase(pricingModel)) {
        return "offer";
      }

      if ("upfront".equalsIgnoreCase(pricingModel)) {
        hasUpfrontPricingModel = true;
      }
    }

    return hasUpfrontPricingModel
        ? "upfront"
        : "per_minute_based";
  }

  /**
   * Shows a dialog and returns true when fewer than two locations are set.
   */
  public final synchronized boolean validateLocations(@NonNull Context context) {
    List<Location> locations = this.getLocations();
    // A missing locations key counts the same as an empty list. A true result marks the invalid
    // case, and it always comes together with the dialog branch below.
    boolean isEmpty = locations == null || locations.size() < 2;

    if (isEmpty) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);

      builder.setMessage("Go back and enter at least initial and final locations.");
      builder.k(R.string.okey_dokey, null);
      builder.q();
    }

    return isEmpty;
  }

  public final synchronized int getVehicleSelection() {
    // Maps the second vehicle slot to a selection option: -1 when getSecondVehicle returns null, 0
    // when the vehicle's id is 0, and 1 for any other id. setVehicle writes id 15 for option 1, so
    // option 1 round-trips through this method. Option 0 comes back as 0 only if Vehicle.hasId
    // accepts id 0.
    Vehicle vehicle = getSecondVehicle();

    if (vehicle == null) {
      return -1;
    } else {
      return vehicle.getId() == 0L ? 0 : 1;
    }
  }

  public final synchronized boolean setCargoItems(@Nullable List<CargoItem> cargoItems) {
    // Stores or removes the list, drops the estimated price, then recounts per-location pickup and
    // drop-off totals against the stored locations. The return value comes only from that recount.
    // It is false when there are no stored locations, when the list is null, or when an item
    // points past the last location. The cargo list itself is saved in every case.
    SharedPreferences.Editor editor = prefs.edit();
    String jsonCargoItems;

    if (cargoItems != null) {
      jsonCargoItems = gson.toJson(cargoItems);
      editor.putString("cargoItems", jsonCargoItems);
    } else {
      editor.remove("cargoItems");
    }

    editor.apply();
    setEstimatedPrice(null);

    return applyCargoItemsToLocations(cargoItems, this.getLocations());
  }

  public final synchronized boolean applyCargoItemsToLocations(
      @Nullable List<CargoItem> cargoItems,
      List<Location> locations
  ) {
    // Rebuilds the counts from scratch: every location is zeroed first, so calling this twice with
    // the same items gives the same totals instead of doubling them. Pickup and drop-off orders
    // are 1-based positions in the list. For example, three locations and one item with pickup
    // order 1, drop-off order 3 and quantity 2 give location 0 a pickup count of 2 and location 2
    // a drop-off count of 2.
    if (locations == null || cargoItems == null) {
      return false;
    }

    int locationsSize = locations.size();
    Location firstLocation;
    Location lastLocation;
    int firstLocationKey;
    int lastLocationKey;
    boolean invalidCargoItems = false;

    for (Location location: locations) {
      location.setPickupCargoItemsCount(0);
      location.setDropOffCargoItemsCount(0);
    }

    for (CargoItem cargoItem: cargoItems) {
      // Converts the 1-based order to a list index. With three locations, an order of 4 gives key
      // 3, which is not below locationsSize, so that side resolves to null and the item is
      // rejected.
      firstLocationKey = cargoItem.getPickUpAtLocationOrder() - 1;
      lastLocationKey = cargoItem.getDropOffAtLocationOrder() - 1;
      firstLocation = firstLocationKey < locationsSize
          ? locations.get(firstLocationKey)
          : null;
      lastLocation = lastLocationKey < locationsSize
          ? locations.get(lastLocationKey) : null;

      // The first bad item stops the loop. Counts already added for earlier items stay only on
      // this in-memory list, because setLocations below is skipped and the stored locations keep
      // their previous counts.
      if (firstLocation == null || lastLocation == null) {
        invalidCargoItems = true;

        break;
      }

      firstLocation.setPickupCargoItemsCount(firstLocation.getPickupCargoItemsCount() + cargoItem.getQuantity());
      lastLocation.setDropOffCargoItemsCount(lastLocation.getDropOffCargoItemsCount() + cargoItem.getQuantity());
    }

    if (!invalidCargoItems) {
      // Saving here also removes the estimated price through setLocations, so a successful recount
      // drops any quote, just as setCargoItems already did.
      setLocations(locations);
    }

    return !invalidCargoItems;
  }

  /**
   * Stores the full equipment list. toJson and getVehiclesJson later send only the ids that
   * Equipment.toCheckedIdArray picks from it.
   */
  public final synchronized void setEquipment(@Nullable List<Equipment> equipments) {
    SharedPreferences.Editor editor = prefs.edit();

    if (equipments != null) {
      editor.putString("equipment", gson.toJson(equipments));
    } else {
      editor.remove("equipment");
    }

    editor.apply();
    setEstimatedPrice(null);
  }

  /**
   * Stores the quote as Gson JSON of its non-transient fields, including the precomputed formatted
   * strings, so getEstimatedPrice restores it without running the constructor again. A null
   * argument removes the key, and this is how the other setters discard a quote.
   */
  public final synchronized void setEstimatedPrice(@Nullable EstimatedPrice estimatedPrice) {
    SharedPreferences.Editor editor = prefs.edit();

    if (estimatedPrice != null) {
      editor.putString("estimatedPrice", gson.toJson(estimatedPrice));
    } else {
      editor.remove("estimatedPrice");
    }

    editor.apply();
  }

  public final synchronized void setEstimatedDistanceInMiles(float estimatedDistanceInMiles) {
    SharedPreferences.Editor editor = prefs.edit();

    editor.putFloat("estimatedDistanceInMiles", estimatedDistanceInMiles);
    editor.apply();
    setEstimatedPrice(null);
  }

  public final synchronized void setEstimatedTimeInMinutes(double estimatedTimeInMinutes) {
    SharedPreferences.Editor editor = prefs.edit();
    // SharedPreferences has no double type, so the value is kept as its raw IEEE 754 bit pattern
    // in a long. getEstimatedTimeInMinutes reverses this with longBitsToDouble, so 12.5 minutes
    // reads back as 12.5 and not 12.
    long minutesInRaw = Double.doubleToRawLongBits(estimatedTimeInMinutes);

    editor.putLong("estimatedTimeInMinutes", minutesInRaw);
    editor.apply();
    setEstimatedPrice(null);
  }

  /**
   * Unlike the cargo and location setters, changing the files leaves the estimated price in place.
   */
  public final synchronized void setFiles(@Nullable List<String> files) {
    SharedPreferences.Editor editor = prefs.edit();
    String jsonFiles;

    if (files != null) {
      jsonFiles = gson.toJson(files);
      editor.putString("files", jsonFiles);
    } else {
      editor.remove("files");
    }

    editor.apply();
  }

  public final synchronized void setItemsAdditionalInfo(@Nullable String info) {
    SharedPreferences.Editor editor = prefs.edit();
    String parsedInfo = null;

    // Null or whitespace-only input becomes null, and other input is stored trimmed, so "  2 boxes
    // " is saved as "2 boxes".
    if (info != null && !info.trim().isEmpty()) {
      parsedInfo = info.trim();
    }

    // On Android, putString with a null value removes the key, so getItemsAdditionalInfo then
    // returns null.
    editor.putString("itemsAdditionalInfo", parsedInfo);
    editor.apply();
  }

  /**
   * applyCargoItemsToLocations also saves its recounted locations through this method, so any
   * change to the locations, including a cargo recount, drops the quote.
   */
  public final synchronized void setLocations(@Nullable List<Location> locations) {
    SharedPreferences.Editor editor = prefs.edit();

    if (locations != null) {
      editor.putString("locations", gson.toJson(locations));
    } else {
      editor.remove("locations");
    }

    editor.apply();
    setEstimatedPrice(null);
  }

  public final synchronized void setVehicle(int vehicleOption) {
    // Only slot 1 is changed. Slot 0 keeps whatever the stored array held, and a freshly created
    // two-slot array starts with slot 0 empty. Option -1 clears slot 1, option 1 stores a vehicle
    // with id 15, and any other option stores one with id 0.
    Vehicle[] vehicles = this.getVehicles();

    if (vehicles == null) {
      vehicles = new Vehicle[2];
    }

    if (vehicleOption == -1) {
      vehicles[1] = null;
    } else {
      vehicles[1] = vehicleOption == 1 ? new Vehicle(15L) : new Vehicle(0L);
    }

    SharedPreferences.Editor editor = prefs.edit();

    // The whole array, including any null slots, is rewritten as JSON under "vehicles".
    editor.putString("vehicles", gson.toJson(vehicles));
    editor.apply();
    setEstimatedPrice(null);
  }

  /**
   * These are the raw names that getPricingModel ranks. Storing them does not drop the estimated
   * price.
   */
  public final synchronized void setPricingModels(@Nullable String[] pricingModels) {
    SharedPreferences.Editor editor = prefs.edit();
    String jsonPricingModels;

    if (pricingModels != null) {
      jsonPricingModels = gson.toJson(pricingModels);
      editor.putString("pricingModels", jsonPricingModels);
    } else {
      editor.remove("pricingModels");
    }

    editor.apply();
  }

  /**
   * A null code removes the key, because putString with null acts as remove.
   */
  public final synchronized void setPromoCode(@Nullable String promoCode) {
    SharedPreferences.Editor editor = prefs.edit();

    editor.putString("promoCode", promoCode);
    editor.apply();
  }

  /**
   * Builds the schedule request body from the stored parts. Absent parts, and a missing promo
   * code, are sent as the string "null" instead of JSON null. Every vehicle entry gets the same
   * estimate object carrying distance and driving time. A pricing section is added only when a
   * quote is stored.
   */
  @NonNull
  public final String toJson() {
    JSONObject schedule = new JSONObject();
    JSONObject estimate = new JSONObject();
    JSONObject pricing = new JSONObject();
    String promoCode = this.getPromoCode();
    EstimatedPrice estimatedPrice = this.getEstimatedPrice();
    List<CargoItem> cargoItems = this.getCargoItems();
    Vehicle[] vehicles = this.getVehicles();
    List<Location> locations = this.getLocations();

    try {
      schedule.put("zoneId", this.getZoneId());
      schedule.put("promoCode", promoCode != null ? promoCode : "null");
      estimate.put("distance", this.getEstimatedDistanceInMiles());
      estimate.put("drivingTime", this.getEstimatedTimeInMinutes());

      if (estimatedPrice != null) {
        String pricingModel = estimatedPrice.getPricingModel();

        pricing.put("pricingModel", pricingModel);

        // Only upfront and per_minute_based add numeric prices. An offer quote contributes just
        // its model name, formatted price and multiplier.
        switch (pricingModel) {
          case "upfront":
            // Sends the upfront price less its discount: 80 with a 10 PERCENT discount gives 72,
            // and 80 with a fixed discount of 5 gives 75.
            pricing.put(
                "estimatedPrice",
                EstimatedPrice.upfrontPriceOf(estimatedPrice)
                    - EstimatedPrice.discountAmountOf(estimatedPrice, EstimatedPrice.upfrontPriceOf(estimatedPrice))
            );

            break;
          case "per_minute_based":
            // The discount is subtracted from each bound. With min 40, max 60 and a discount of 5,
            // estimatedPrice and maxEstimatedPrice are 55 and minEstimatedPrice is 35; with 10
            // PERCENT they are 54 and 36.
            float estimatedPriceValue =
                EstimatedPrice.maxEstimatedPriceOf(estimatedPrice)
                    - EstimatedPrice.discountAmountOf(estimatedPrice, EstimatedPrice.maxEstimatedPriceOf(estimatedPrice));
            pricing.put("estimatedPrice", estimatedPriceValue);
            pricing.put(
                "minEstimatedPrice",
                EstimatedPrice.minEstimatedPriceOf(estimatedPrice)
                    - EstimatedPrice.discountAmountOf(estimatedPrice, EstimatedPrice.minEstimatedPriceOf(estimatedPrice))
            );
            pricing.put("maxEstimatedPrice", estimatedPriceValue);
        }

        // This string was formatted when the quote was built. It equals the plain formatted price
        // when no discounted prices applied.
        pricing.put(
            "formattedEstimatedPrice",
            EstimatedPrice.formattedEstimatedPriceWithDiscountOf(estimatedPrice)
        );
        // getPriceMultiplier returns 1.0 when nothing was stored.
        pricing.put("priceMultiplier", this.getPriceMultiplier());

        String discountType = EstimatedPrice.discountTypeOf(estimatedPrice);

        // A discount block appears only when the quote has a discount type, which the constructor
        // sets only for a discount whose status is true. The undiscounted prices are sent with it
        // so that both values travel together.
        if (discountType != null) {
          JSONObject discount = new JSONObject();

          discount.put("type", discountType);
          discount.put("value", EstimatedPrice.discountOf(estimatedPrice));

          // For per_minute_based, originalEstimatedPrice and originalMaxEstimatedPrice both carry
          // the undiscounted maximum, matching estimatedPrice above being the discounted maximum.
          switch (pricingModel) {
            case "upfront":
              discount.put("originalEstimatedPrice", EstimatedPrice.upfrontPriceOf(estimatedPrice));

              break;
            case "per_minute_based":
              discount.put(
                  "originalEstimatedPrice",
                  EstimatedPrice.maxEstimatedPriceOf(estimatedPrice)
              );
              discount.put(
                  "originalMinEstimatedPrice",
                  EstimatedPrice.minEstimatedPriceOf(estimatedPrice)
              );
              discount.put(
                  "originalMaxEstimatedPrice",
                  EstimatedPrice.maxEstimatedPriceOf(estimatedPrice)
              );
          }

          pricing.put("discount", discount);
        }

        schedule.put("pricing", pricing);
      }

      if (vehicles != null) {
        JSONArray vehicleArray = new JSONArray();
        List<Equipment> equipments = this.getEquipment();
        JSONObject jsonVehicle;

        for (Vehicle vehicle: vehicles) {
          jsonVehicle = new JSONObject();

          // Null slots and vehicles without an id are skipped. A stored two-slot array with an
          // empty second slot therefore yields a one-element subProjectList, and an array with no
          // usable vehicle yields an empty JSON array rather than "null".
          if (vehicle == null || !vehicle.hasId()) {
            continue;
          }

          jsonVehicle.put("vehicleTypeId", vehicle.getId());

          // Equipment is listed only for vehicles whose delivery-pro type is "driver". An empty
          // checked list is sent as "null" rather than [].
          if (equipments != null && "driver".equals(vehicle.getDeliveryProType())) {
            JSONArray equipmentArray = Equipment.toCheckedIdArray(equipments);

            jsonVehicle.put(
                "equipmentList",
                equipmentArray.length() > 0 ? equipmentArray : "null"
            );
          } else {
            jsonVehicle.put("equipmentList", "null");
          }

          jsonVehicle.put("estimate", estimate);
          vehicleArray.put(jsonVehicle);
        }

        schedule.put("subProjectList", vehicleArray);
      } else {
        schedule.put("subProjectList", "null");
      }

      if (cargoItems != null) {
        JSONObject listedCargoItems = new JSONObject();
        JSONObject unlistedCargoItems = new JSONObject();
        JSONArray listedCargoItemsIds = new JSONArray();
        JSONArray unlistedCargoWeightIds = new JSONArray();
        int listedTotalQuantity = 0;
        int unlistedTotalQuantity = 0;
        Long listedCargoItemId;
        CargoItem.EstimatedWeight cargoWeight;

        // Items with an id count as listed. Their id is added once per item while their quantity
        // adds to the total, so one listed item with quantity 3 gives totalQuantity 3 and a single
        // id. Items without an id count as unlisted and add their weight id when they have one.
        for (CargoItem cargoItem: cargoItems) {
          listedCargoItemId = cargoItem.getId();

          if (listedCargoItemId != null) {
            listedTotalQuantity += cargoItem.getQuantity();
            listedCargoItemsIds.put(listedCargoItemId);

            continue;
          }

          cargoWeight = cargoItem.getEstimatedWeight();
          unlistedTotalQuantity += cargoItem.getQuantity();

          if (cargoWeight != null) {
            unlistedCargoWeightIds.put(cargoWeight.getCargoWeightId());
          }
        }

        // A group whose total is 0 is sent as "null", even when it contains items of quantity 0.
        if (listedTotalQuantity > 0) {
          listedCargoItems.put("totalQuantity", listedTotalQuantity);
          listedCargoItems.put("cargoItemIds", listedCargoItemsIds);
          schedule.put("listedCargoItems", listedCargoItems);
        } else {
          schedule.put("listedCargoItems", "null");
        }

        if (unlistedTotalQuantity > 0) {
          unlistedCargoItems.put("totalQuantity", unlistedTotalQuantity);
          unlistedCargoItems.put("cargoWeightIds", unlistedCargoWeightIds);
          schedule.put("unlistedCargoItems", unlistedCargoItems);
        } else {
          schedule.put("unlistedCargoItems", "null");
        }
      } else {
        schedule.put("listedCargoItems", "null");
        schedule.put("unlistedCargoItems", "null");
      }

      if (locations != null) {
        JSONArray jsonLocations = new JSONArray();
        JSONObject jsonLocation;
        PlaceInfo placeInfo;

        // Each location sends its order, coordinate array, city, state, country and place info,
        // with hasElevator as 1 or 0. A null city, state or country drops that key, because
        // JSONObject.put removes a key when given null.
        for (Location location: locations) {
          jsonLocation = new JSONObject();
          placeInfo = location.getPlaceInfo();

          jsonLocation.put("addressOrder", location.getOrder());
          jsonLocation.put("coordinates", location.getGeoCoordinates().toJsonArray());
          jsonLocation.put("city", location.getCity());
          jsonLocation.put("state", location.getState());
          jsonLocation.put("country", location.getCountry());
          jsonLocation.put("stairsFlightsCount", placeInfo.getStairsFlightsCount());
          jsonLocation.put("hasElevator", placeInfo.hasElevator() ? 1 : 0);
          jsonLocations.put(jsonLocation);
        }

        schedule.put("projectAddressList", jsonLocations);
      } else {
        schedule.put("projectAddressList", "null");
      }
    } catch (JSONException e) {
      // A JSONException, such as one from a NaN or infinite number that org.json rejects, stops
      // the build at that point and is only logged. The returned string then lacks the sections
      // that come after it.
      CrashReportHandler.Companion.logException(this.getClass(), e);
    }

    return schedule.toString();
  }

  @Nullable
  public final synchronized List<CargoItem> getCargoItems() {
    // Checking contains first separates a missing key from a stored list. The TypeToken keeps the
    // generic element type, so Gson builds CargoItem objects rather than maps.
    if (!prefs.contains("cargoItems")) {
      return null;
    }

    Type type = new TypeToken<List<CargoItem>>(){}.getType();
    String json = prefs.getString("cargoItems", null);
    List<CargoItem> cargoItems = gson.fromJson(json, type);
    return cargoItems;
  }

  @NonNull
  public final synchronized String getCargoItemsJson() throws JSONException {
    // Passes the freshly parsed list, which may be null, to CargoItem.toJsonString.
    return CargoItem.toJsonString(this.getCargoItems());
  }

  @NonNull
  public final synchronized String getLocationCoordinatesJson() throws JSONException {
    List<Location> locations = this.getLocations();
    JSONArray jsonLocationsCoordinate = new JSONArray();

    // With no stored locations this returns "[]". Otherwise each entry is that location's
    // coordinate array, in list order.
    if (locations == null) {
      return jsonLocationsCoordinate.toString();
    }

    for (Location location: locations) {
      jsonLocationsCoordinate.put(location.getGeoCoordinates().toJsonArray());
    }

    return jsonLocationsCoordinate.toString();
  }

  @NonNull
  public final synchronized String getVehiclesJson() throws JSONException {
    // With no stored vehicles this returns "[]". Slots that are null or have no id are skipped, as
    // in toJson.
    JSONArray jsonVehicles = new JSONArray();
    Vehicle[] vehicles = this.getVehicles();

    if (vehicles == null) {
      return jsonVehicles.toString();
    }

    JSONObject jsonVehicle;
    List<Equipment> equipmentList = this.getEquipment();
    String userType;

    // Each usable vehicle gets the same distance, time and multiplier, read again from prefs for
    // every vehicle.
    for (Vehicle vehicle: vehicles) {
      if (vehicle == null || !vehicle.hasId()) {
        continue;
      }

      jsonVehicle = new JSONObject();
      userType = vehicle.getDeliveryProType();
      jsonVehicle.put("vehicle_id", vehicle.getId());
      jsonVehicle.put("estimated_distance", this.getEstimatedDistanceInMiles());
      jsonVehicle.put("estimated_time", this.getEstimatedTimeInMinutes());
      jsonVehicle.put("user_type", userType);
      jsonVehicle.put("price_multiplier", this.getPriceMultiplier());
      // The condition is (equipmentList != null && driver), because && binds tighter than ?:.
      // Passing null to JSONObject.put removes the key, so non-driver vehicles have no
      // equipment_ids field at all.
      jsonVehicle.put(
          "equipment_ids",
          equipmentList != null
              && "driver".equals(userType) ? Equipment.toCheckedIdArray(equipmentList) : null
      );
      jsonVehicles.put(jsonVehicle);
    }

    return jsonVehicles.toString();
  }

  @Nullable
  public final synchronized List<Equipment> getEquipment() {
    if (!prefs.contains("equipment")) {
      return null;
    }

    Type type = new TypeToken<List<Equipment>>(){}.getType();
    String json = prefs.getString("equipment", null);
    List<Equipment> equipments = gson.fromJson(json, type);
    return equipments;
  }

  @Nullable
  public final synchronized EstimatedPrice getEstimatedPrice() {
    // Returns null whenever a price-affecting setter has run since the last call to
    // setEstimatedPrice with a value.
    return prefs.contains("estimatedPrice") ?
        (EstimatedPrice) gson.fromJson(
            prefs.getString("estimatedPrice", null),
            EstimatedPrice.class
        ) : null;
  }

  public final synchronized float getEstimatedDistanceInMiles() {
    // Returns 0 when no distance was stored.
    return prefs.getFloat("estimatedDistanceInMiles", 0);
  }

  public final synchronized double getEstimatedTimeInMinutes() {
    // The default is the bit pattern of 0.0, so an unset time reads back as 0.0 minutes.
    return Double.longBitsToDouble(
            prefs.getLong("estimatedTimeInMinutes", Double.doubleToLongBits(0))
    );
  }

  @Nullable
  public final synchronized List<String> getFiles() {
    if (!prefs.contains("files")) {
      return null;
    }

    Type type = new TypeToken<List<String>>(){}.getType();
    String json = prefs.getString("files", null);
    List<String> files = gson.fromJson(json, type);
    return files;
  }

  @Nullable
  public final synchronized Vehicle getSecondVehicle() {
    Vehicle[] vehicles = this.getVehicles();
    // Returns slot 1 only when the array has at least two entries and that entry has an id;
    // otherwise it returns null.
    Vehicle secondVehicle = vehicles != null && vehicles.length > 1 ? vehicles[1] : null;

    return secondVehicle != null && secondVehicle.hasId() ? secondVehicle : null;
  }

  @Nullable
  public final synchronized String getItemsAdditionalInfo() {
    return prefs.getString("itemsAdditionalInfo", null);
  }

  @Nullable
  public final synchronized List<Location> getLocations() {
    if (!prefs.contains("locations")) {
      return null;
    }

    Type type = new TypeToken<List<Location>>(){}.getType();
    String json = prefs.getString("locations", null);
    List<Location> locations = gson.fromJson(json, type);
    return locations;
  }

  @NonNull
  public final synchronized String getLocationsJson() throws JSONException {
    List<Location> locations = this.getLocations();
    JSONArray jsonLocations = new JSONArray();

    if (locations == null) {
      return jsonLocations.toString();
    }

    for (Location location: locations) {
      jsonLocations.put(Location.toJson(location));
    }

    return jsonLocations.toString();
  }

  @Nullable
  public final synchronized Vehicle getPrimaryVehicle() {
    Vehicle[] vehicles = getVehicles();
    // Unlike getSecondVehicle, slot 0 is returned as stored, even when it is null or has no id.
    return vehicles != null && vehicles.length > 0 ? vehicles[0] : null;
  }

  @NonNull
  public final synchronized SimpleTime getLastAllowedTime() {
    // 23:30 in the booking's time zone is the latest start that getDefaultStartCalendar keeps on
    // the same day.
    return new SimpleTime(getTimeZoneId(), 23, 30, 0);
  }

  @NonNull
  public final synchronized SimpleTime getEarliestTime() {
    // 05:00 in the booking's time zone; getDefaultStartCalendar moves earlier starts to this time.
    return new SimpleTime(getTimeZoneId(), 5, 0, 0);
  }

  /**
   * Next quarter hour at least 30 minutes from now, moved into the allowed daily time window.
   */
  public final Calendar getDefaultStartCalendar() {
    String timeZoneId = getTimeZoneId();
    SimpleTime earliestTime = getEarliestTime();
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
    // Computes the seconds to the quarter hour 31 to 45 whole minutes past the current minute,
    // then converts them to milliseconds. At minute 07: 2700 - (420 % 900) = 2280 s, or 38
    // minutes, landing on :45. At minute 15: 2700 - 0 = 2700 s, or 45 minutes, landing on :00 of
    // the next hour. At minute 14 it adds 31 minutes, again landing on :45.
    long minutePastFortyFiveStep = ((60 * 45) - ((calendar.get(Calendar.MINUTE) * 60)
        % (60 * 15))) * 1000;
    SimpleTime currentTime;

    calendar.setTimeInMillis(calendar.getTimeInMillis() + minutePastFortyFiveStep);
    // The step ignores seconds, so they are zeroed after the jump: 10:07:42 becomes 10:45:42 and
    // then 10:45:00.
    calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
    calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
    currentTime = new SimpleTime(calendar);

    // A start before 05:00 moves to 05:00 on the same calendar day. Starting at 23:40, the step
    // gives 00:15 tomorrow, which is before 05:00, so this branch sets 05:00 of that new day.
    if (earliestTime.getSecondsOfDay() - currentTime.getSecondsOfDay() > 0) {
      calendar.set(Calendar.HOUR_OF_DAY, earliestTime.getHour());
      calendar.set(Calendar.MINUTE, earliestTime.getMinute());
    } else if (getLastAllowedTime().getSecondsOfDay() - currentTime.getSecondsOfDay() < 0) {
      // Past 23:30 the start moves to 05:00 the next day: at 23:00 the step gives 23:45, so this
      // branch applies. Setting DAY_OF_MONTH one past its current value relies on Calendar being
      // lenient by default, which rolls over into the next month or year.
      calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
      calendar.set(Calendar.HOUR_OF_DAY, earliestTime.getHour());
      calendar.set(Calendar.MINUTE, earliestTime.getMinute());
    }

    return calendar;
  }

  public final synchronized float getPriceMultiplier() {
    return prefs.getFloat("priceMultiplier", 1.0f);
  }

  @Nullable
  public final synchronized String[] getPricingModels() {
    if (!prefs.contains("pricingModels")) {
      return null;
    }

    Type type = new TypeToken<String[]>(){}.getType();
    String json = prefs.getString("pricingModels", null);
    String[] pricingModels = gson.fromJson(json, type);
    return pricingModels;
  }

  @Nullable
  public final synchronized String getPromoCode() {
    return prefs.getString("promoCode", null);
  }

  @Nullable
  public final synchronized Date getStartDateTime() {
    SimpleDate simpleStartDate = this.getStartSimpleDate();
    SimpleTime simpleStartTime = this.getStartSimpleTime();
    Date startDateTime = null;

    // Both stored parts are required; if either key is missing the result is null.
    if (simpleStartDate != null && simpleStartTime != null) {
      // The date fields are set in the zone stored with the time, so the same date and time give
      // different instants for different zone ids. The month is passed to Calendar as stored.
      Calendar calendar = Calendar.getInstance(
          TimeZone.getTimeZone(simpleStartTime.getTimeZoneId())
      );

      calendar.set(Calendar.YEAR, simpleStartDate.getYear());
      calendar.set(Calendar.MONTH, simpleStartDate.getMonth());
      calendar.set(Calendar.DAY_OF_MONTH, simpleStartDate.getDayOfMonth());
      calendar.set(Calendar.HOUR_OF_DAY, simpleStartTime.getHour());
      calendar.set(Calendar.MINUTE, simpleStartTime.getMinute());
      calendar.set(Calendar.SECOND, simpleStartTime.getSecond());
      // Without zeroing, the milliseconds left over from Calendar.getInstance would remain. With
      // them zeroed, two calls with the same stored parts return equal Dates.
      calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
      startDateTime = calendar.getTime();
    }

    return startDateTime;
  }

  @Nullable
  public final synchronized SimpleDate getStartSimpleDate() {
    return prefs.contains("startSimpleDate") ?
        (SimpleDate) gson.fromJson(
            prefs.getString("startSimpleDate", null),
            SimpleDate.class
        ) : null;
  }

  @Nullable
  public final synchronized SimpleTime getStartSimpleTime() {
    return prefs.contains("startSimpleTime") ?
        (SimpleTime) gson.fromJson(
            prefs.getString("startSimpleTime", null),
            SimpleTime.class
        ) : null;
  }

  @NonNull
  public final synchronized String getTimeZoneId() {
    String timeZoneId = prefs.getString("timeZoneId", null);

    // Falls back to the device's default zone id when none is stored, so getEarliestTime and
    // getDefaultStartCalendar follow the device zone until one is set.
    return timeZoneId == null ? TimeZone.getDefault().getID() : timeZoneId;
  }

  @NonNull
  public final synchronized String getVehicleTypeIdsJson() {
    JSONArray jsonVehicleTypeIds = new JSONArray();
    Vehicle[] vehicles = this.getVehicles();

    if (vehicles == null) {
      return jsonVehicleTypeIds.toString();
    }

    // Only non-null slots with an id are listed. With no stored vehicles the result is "[]".
    for (Vehicle vehicle: vehicles) {
      if (vehicle != null && vehicle.hasId()) {
        jsonVehicleTypeIds.put(vehicle.getId());
      }
    }

    return jsonVehicleTypeIds.toString();
  }

  @Nullable
  public final synchronized Vehicle[] getVehicles() {
    if (!prefs.contains("vehicles")) {
      return null;
    }

    // Slots written as null come back as null entries, so loops over the result check each slot
    // before using it.
    return (Vehicle[]) gson.fromJson(prefs.getString("vehicles", null), Vehicle[].class);
  }

  /**
   * With SOURCE retention this marker is dropped at compile time and enforces nothing at run time,
   * so discountType can hold whatever string the response sent.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface DiscountType {
  }

  /**
   * SOURCE retention as well, so this marker leaves no trace at run time.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface NeedHelper {
  }

  /**
   * An immutable quote built once from a pricing response. Prices are kept as floats, and every
   * display string is formatted in US currency format at construction. After storage, Gson
   * restores it field by field without calling the constructor, so the strings stay exactly as
   * first formatted.
   */
  public static class EstimatedPrice implements Serializable {
    @SerializedName("pricingModel")
    private final String pricingModel;
    @SerializedName("authorizationHoldAmount")
    @FloatRange
    private final float authorizationHoldAmount;
    @SerializedName("minUpfrontEstimatedDuration")
    @FloatRange
    private final float minUpfrontEstimatedDuration;
    @SerializedName("maxUpfrontEstimatedDuration")
    @FloatRange
    private final float maxUpfrontEstimatedDuration;
    @SerializedName("minEstimatedPrice")
    @FloatRange
    private final float minEstimatedPrice;
    @SerializedName("maxEstimatedPrice")
    @FloatRange
    private final float maxEstimatedPrice;
    @SerializedName("upfrontPrice")
    @FloatRange
    private final float upfrontPrice;
    @SerializedName("equipmentPrice")
    @FloatRange
    private final float equipmentPrice;
    /**
     * Holds the raw value from the response: a percentage such as 10 when discountType is
     * "PERCENT", otherwise an amount. It is 0 when the response had no active discount.
     */
    @SerializedName("discount")
    @FloatRange
    private final float discount;
    @SerializedName("discountType")
    @Nullable
    @DiscountType
    private final String discountType;
    @SerializedName("overtimeAllowed")
    private final boolean overtimeAllowed;
    @SerializedName("formattedBaseFee")
    @NonNull
    private final String formattedBaseFee;
    @SerializedName("formattedPerMinuteRate")
    @NonNull
    private final String formattedPerMinuteRate;
    @SerializedName("formattedMinEstimatedPrice")
    @NonNull
    private final String formattedMinEstimatedPrice;
    @SerializedName("formattedMaxEstimatedPrice")
    @NonNull
    private final String formattedMaxEstimatedPrice;
    @SerializedName("formattedEquipmentPrice")
    @NonNull
    private final String formattedEquipmentPrice;
    @SerializedName("formattedEstimatedPrice")
    @NonNull
    private final String formattedEstimatedPrice;
    @SerializedName("formattedEstimatedPriceWithDiscount")
    @NonNull
    private final String formattedEstimatedPriceWithDiscount;
    /**
     * Null unless the response had a discount whose status was true.
     */
    @SerializedName("formattedDiscount")
    @Nullable
    private final String formattedDiscount;

    /**
     * In the response, equipment, min_price, max_price and upfront_price are optional and default
     * to 0, and the nested objects are optional. authorization_hold_amount, base_fee and
     * price_per_minute are required: getDouble throws JSONException when one is missing or not
     * numeric, and no quote is created.
     */
    public EstimatedPrice(@NonNull JSONObject response) throws JSONException {
      NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
      JSONObject jsonUpfrontEstimatedDuration = response.optJSONObject(
          "upfront_estimated_duration"
      );
      JSONObject jsonDiscount = response.optJSONObject("discount");
      JSONObject jsonDiscountOfferEstimatedPrices = response.optJSONObject(
          "discounted_upfront_prices"
      );
      JSONObject jsonDiscountEstimatedPrices = response.optJSONObject("discounted_prices");

      this.equipmentPrice = (float) response.optDouble("equipment", 0);
      this.minEstimatedPrice = (float) response.optDouble("min_price", 0);
      this.maxEstimatedPrice = (float) response.optDouble("max_price", 0);
      this.upfrontPrice = (float) response.optDouble("upfront_price", 0);

      // When the duration object is present, both min and max must be present too, or getDouble
      // throws.
      if (jsonUpfrontEstimatedDuration != null) {
        this.minUpfrontEstimatedDuration = (float) jsonUpfrontEstimatedDuration.getDouble("min");
        this.maxUpfrontEstimatedDuration = (float) jsonUpfrontEstimatedDuration.getDouble("max");
      } else {
        this.minUpfrontEstimatedDuration = 0;
        this.maxUpfrontEstimatedDuration = 0;
      }

      this.authorizationHoldAmount = (float) response.getDouble("authorization_hold_amount");
      this.formattedBaseFee = currencyFormat.format(response.getDouble("base_fee"));
      this.formattedPerMinuteRate = currencyFormat.format(response.getDouble("price_per_minute"));
      this.formattedEquipmentPrice = currencyFormat.format(this.equipmentPrice);
      this.formattedMinEstimatedPrice = currencyFormat.format(this.minEstimatedPrice);
      this.formattedMaxEstimatedPrice = currencyFormat.format(this.maxEstimatedPrice);

      // An upfront price above 0 is shown as a single amount. Otherwise the range is shown as min
      // and max joined by an en dash, collapsed to the minimum when max is not above it. Min 40
      // with max 60 gives "$40.00–$60.00", and min 40 with max 40 gives "$40.00".
      if (this.hasUpfrontPrice()) {
        this.formattedEstimatedPrice = currencyFormat.format(this.upfrontPrice);
      } else {
        StringBuilder sb = new StringBuilder(this.formattedMinEstimatedPrice);

        if (this.maxEstimatedPrice > this.minEstimatedPrice) {
          sb.append("\u2013").append(this.formattedMaxEstimatedPrice);
        }

        this.formattedEstimatedPrice = sb.toString();
      }

      // A discount counts only when the response marks its status true, and then type and value
      // are required. Any other response leaves discount at 0, discountType null and
      // formattedDiscount null.
      if (jsonDiscount != null && jsonDiscount.getBoolean("status")) {
        this.discountType = jsonDiscount.getString("type");
        this.discount = (float) jsonDiscount.getDouble("value");

        float minDiscountValue = this.discount;
        float maxDiscountValue;
        boolean isPercentDiscount = "PERCENT".equals(this.discountType);
        StringBuilder sbDiscount = new StringBuilder();

        // A PERCENT value becomes a fraction here, so 10 becomes 0.1.
        if (isPercentDiscount) {
          minDiscountValue /= 100;
        }

        // For an upfront quote the shown discount is a single amount: 0.1 × 80 gives "$8.00", and
        // a fixed value is shown as is.
        if (this.hasUpfrontPrice()) {
          sbDiscount.append(currencyFormat.format(
              isPercentDiscount ? minDiscountValue * this.upfrontPrice : minDiscountValue
          ));
        } else {
          // Otherwise a percent is applied to both bounds and shown as a range, so 10 PERCENT on
          // 40 and 60 gives "$4.00–$6.00". A fixed 5 makes max equal to min, so only "$5.00" is
          // shown.
          if (isPercentDiscount) {
            maxDiscountValue = minDiscountValue * this.maxEstimatedPrice;
            minDiscountValue = this.minEstimatedPrice * minDiscountValue;
          } else {
            maxDiscountValue = minDiscountValue;
          }

          sbDiscount.append(currencyFormat.format(minDiscountValue));

          if (maxDiscountValue > minDiscountValue) {
            sbDiscount.append("\u2013").append(currencyFormat.format(maxDiscountValue));
          }
        }

        this.formattedDiscount = sbDiscount.toString();
      } else {
        this.discount = 0;
        this.discountType = null;
        this.formattedDiscount = null;
      }

      // Prefers discounted_upfront_prices.upfront_price, then the discounted_prices min–max range,
      // each only when discount is above 0. A discount value of 0 falls through to the
      // undiscounted string even when status was true.
      if (jsonDiscountOfferEstimatedPrices != null && this.discount > 0) {
        this.formattedEstimatedPriceWithDiscount = currencyFormat.format(
            jsonDiscountOfferEstimatedPrices.getDouble("upfront_price")
        );
      } else if (jsonDiscountEstimatedPrices != null && this.discount > 0) {
        this.formattedEstimatedPriceWithDiscount =
            currencyFormat.format(jsonDiscountEstimatedPrices.getDouble("min"))
            + "\u2013" + currencyFormat.format(jsonDiscountEstimatedPrices.getDouble("max"));
      } else {
        this.formattedEstimatedPriceWithDiscount = this.formattedEstimatedPrice;
      }

      // The response's pricing_model counts only when it is offer, in any case. Otherwise the
      // model follows the upfront price: 80 gives upfront and 0 gives per_minute_based.
      // Booking.toJson switches on this value.
      if ("offer".equalsIgnoreCase(response.optString("pricing_model"))) {
        this.pricingModel = "offer";
      } else {
        this.pricingModel = this.upfrontPrice > 0
            ? "upfront"
            : "per_minute_based";
      }

      // Overtime is allowed unless the response sets isOvertimeAllowed to false.
      this.overtimeAllowed = response.optBoolean("isOvertimeAllowed", true);
    }

    public static float discountOf(@NonNull final EstimatedPrice estimatedPrice) {
      return estimatedPrice.discount;
    }

    /** The discount in dollars off the given price; a PERCENT discount is that share of it. */
    public static float discountAmountOf(@NonNull final EstimatedPrice estimatedPrice, final float price) {
      // A fixed discount ignores the price, so 5 off 60 is 5, while 10 PERCENT off 60 is 6.
      return "PERCENT".equals(estimatedPrice.discountType) ? price * estimatedPrice.discount / 100 : estimatedPrice.discount;
    }

    @Nullable
    @DiscountType
    public static String discountTypeOf(@NonNull final EstimatedPrice estimatedPrice) {
      return estimatedPrice.discountType;
    }

    @NonNull
    public static String formattedEstimatedPriceWithDiscountOf(
        @NonNull final EstimatedPrice estimatedPrice
    ) {
      return estimatedPrice.formattedEstimatedPriceWithDiscount;
    }

    public static float maxEstimatedPriceOf(@NonNull final EstimatedPrice estimatedPrice) {
      return estimatedPrice.maxEstimatedPrice;
    }

    public static float minEstimatedPriceOf(@NonNull final EstimatedPrice estimatedPrice) {
      return estimatedPrice.minEstimatedPrice;
    }

    public static float upfrontPriceOf(@NonNull final EstimatedPrice estimatedPrice) {
      return estimatedPrice.upfrontPrice;
    }

    public final float getAuthorizationHoldAmount() {
      return authorizationHoldAmount;
    }

    public final float getDiscount() {
      return discount;
    }

    @Nullable
    @DiscountType
    public final String getDiscountType() {
      return discountType;
    }

    public final float getEquipmentPrice() {
      return equipmentPrice;
    }

    @NonNull
    public final String getFormattedBaseFee() {
      return formattedBaseFee;
    }

    @Nullable
    public final String getFormattedDiscount() {
      return formattedDiscount;
    }

    @NonNull
    public final String getFormattedEquipmentPrice() {
      return formattedEquipmentPrice;
    }

    @NonNull
    public final String getFormattedEstimatedPrice() {
      return formattedEstimatedPrice;
    }

    @NonNull
    public final String getFormattedEstimatedPriceWithDiscount() {
      return formattedEstimatedPriceWithDiscount;
    }

    @NonNull
    public final String getFormattedMinEstimatedPrice() {
      return formattedMinEstimatedPrice;
    }

    @NonNull
    public final String getFormattedPerMinuteRate() {
      return formattedPerMinuteRate;
    }

    public final float getMaxEstimatedPrice() {
      return maxEstimatedPrice;
    }

    public final float getMaxUpfrontEstimatedDuration() {
      return maxUpfrontEstimatedDuration;
    }

    public final float getMinEstimatedPrice() {
      return minEstimatedPrice;
    }

    @Nullable
    public final String getPricingModel() {
      return pricingModel;
    }

    public final float getUpfrontPrice() {
      return upfrontPrice;
    }

    public final boolean hasEstimatedPrice() {
      // && binds before ||, so this is true for an upfront price above 0, or when both min and max
      // are above 0. Min 0 with max 60 counts as having no estimate.
      return this.hasUpfrontPrice()
          || this.minEstimatedPrice > 0 && this.maxEstimatedPrice > 0;
    }

    public final boolean hasUpfrontPrice() {
      return upfrontPrice > 0;
    }

    public final boolean isOfferPricing() {
      return "offer".equalsIgnoreCase(pricingModel);
    }

    public final boolean isOvertimeAllowed() {
      return overtimeAllowed;
    }

    public final boolean isUpfrontPricing() {
      return "upfront".equalsIgnoreCase(pricingModel);
    }

    @NonNull
    public final String getUpfrontEstimatedDurationJson() throws JSONException {
      JSONObject jsonDuration = new JSONObject();

      // Both durations are 0 when the response had no upfront_estimated_duration.
      jsonDuration.put("min", this.minUpfrontEstimatedDuration);
      jsonDuration.put("max", this.maxUpfrontEstimatedDuration);

      return jsonDuration.toString();
    }
  }

  /**
   * Adds place details to the base location: the address and name as picked, the place's own
   * coordinates, its id and type list, and address parts such as city and postal code.
   * placeGeoCoordinates is kept apart from the base class coordinates. The Parcel constructor and
   * writeToParcel must keep the same field order.
   */
  public static class Location extends BaseProject.Location implements Parcelable, Serializable {
    @SerializedName("placeAddress")
    @Nullable
    private final String placeAddress;
    @SerializedName("placeName")
    @Nullable
    private final String placeName;
    @SerializedName("placeGeoCoordinates")
    @NonNull
    private final GeoCoordinates placeGeoCoordinates;
    @SerializedName("placeId")
    @Nullable
    private final String placeId;
    @SerializedName("placeTypesText")
    @Nullable
    private final String placeTypesText;
    @SerializedName("city")
    @Nullable
    private String city;
    @SerializedName("state")
    @Nullable
    private String state;
    @SerializedName("country")
    @Nullable
    private String country;
    @SerializedName("county")
    @Nullable
    private String county;
    @SerializedName("neighborhood")
    @Nullable
    private String neighborhood;
    @SerializedName("premise")
    @Nullable
    private String premise;
    @SerializedName("subPremise")
    @Nullable
    private String subPremise;
    @SerializedName("postalCode")
    @Nullable
    private String postalCode;
    @SerializedName("postalCodeSuffix")
    @Nullable
    private String postalCodeSuffix;

    public Location(
        @NonNull ReverseGeocoderAsyncTask.Address address,
        int order,
        int count
    ) {
      // No place name is kept here. The formatted address is the address as given, and each
      // address part is copied directly from the matching address field.
      this.placeAddress = address.formattedAddress;
      this.placeName = null;
      this.placeGeoCoordinates = address.coordinates;
      this.placeId = address.placeId;
      this.placeTypesText = address.types;
      this.city = address.locality;
      this.state = address.adminArea;
      this.country = address.countryCode;
      this.county = address.subAdminArea;
      this.neighborhood = address.neighborhood;
      this.premise = address.premise;
      this.subPremise = address.subpremise;
      this.postalCode = address.postalCode;
      this.postalCodeSuffix = address.postalCodeSuffix;
      this.setOrder(order);
      this.setCount(count);
      this.setFormattedAddress(this.placeAddress);
      // The base coordinates take the search coordinates, while placeGeoCoordinates keeps the
      // address's own coordinates, so the two can differ.
      this.setGeoCoordinates(address.searchCoordinates);
      this.setPlaceInfo(new PlaceInfo());
    }

    @SuppressWarnings("deprecation")
    public Location(@NonNull Place place, int order, int count) {
      LatLng latLng = place.getLatLng();

      // Coordinates are required, and a Place without them is rejected before any field is set.
      if (latLng == null) {
        throw new IllegalArgumentException("Place.getLatLng() is null");
      }

      String placeAddress = place.getAddress();
      String placeTitle = place.getName();
      StringBuilder placeFormattedAddress = new StringBuilder();
      List<Place.Type> placeTypes = place.getTypes();
      StringBuilder placeTypesBuilder = new StringBuilder();
      AddressComponents addressComponents = place.getAddressComponents();
      String trimmedPlaceTitle = placeTitle != null ? placeTitle.trim() : null;

      this.placeAddress = placeAddress != null ? placeAddress.trim() : null;
      this.placeGeoCoordinates = new GeoCoordinates(latLng.latitude, latLng.longitude);
      this.placeId = place.getId();

      // Each type is appended after a comma, then the leading comma is cut, so types A and B give
      // ",A,B" and then "A,B". A null type list leaves an empty string.
      if (placeTypes != null) {
        for (Place.Type type: placeTypes) {
          placeTypesBuilder.append(",").append(type.toString());
        }

        if (placeTypesBuilder.length() > 1) {
          placeTypesBuilder.delete(0, 1);
        }
      }

      this.placeTypesText = placeTypesBuilder.toString();

      // The place name is only kept for establishments whose address doesn't already start with it
      if (placeTypes != null && placeTypes.contains(Place.Type.ESTABLISHMENT)
          && trimmedPlaceTitle != null
          && (this.placeAddress == null
              || !this.placeAddress.toLowerCase().startsWith(trimmedPlaceTitle.toLowerCase()))) {
        this.placeName = trimmedPlaceTitle;
        placeFormattedAddress.append(trimmedPlaceTitle).append(", ");
      } else {
        this.placeName = null;
      }

      // An establishment named "Corner Cafe" at "12 Main St" gives "Corner Cafe, 12 Main St". One
      // whose address is already "Corner Cafe, 12 Main St" keeps no name and shows the address
      // alone. A missing or empty address shows "No address".
      placeFormattedAddress.append(
          this.placeAddress == null || this.placeAddress.isEmpty()
              ? "No address" : this.placeAddress
      );

      // Each component's type list is matched against the lowercased string of each Place.Type.
      // The first matching branch, in the order written, wins, so a component tagged with both
      // locality and postal code sets only the city. A later component of the same type overwrites
      // an earlier one, and parts not found stay null.
      if (addressComponents != null) {
        List<AddressComponent> addressComponentList = addressComponents.asList();
        List<String> addressTypes;

        for (AddressComponent component: addressComponentList) {
          addressTypes = component.getTypes();

          if (addressTypes.contains(Place.Type.LOCALITY.toString().toLowerCase())) {
            // City takes the component's full name; every other part takes its short name, such as
            // a state code.
            this.city = component.getName();
          } else if (addressTypes.contains(
              Place.Type.ADMINISTRATIVE_AREA_LEVEL_1.toString().toLowerCase())
          ) {
            this.state = component.getShortName();
          } else if (addressTypes.contains(Place.Type.COUNTRY.toString().toLowerCase())) {
            this.country = component.getShortName();
          } else if (addressTypes.contains(
              Place.Type.ADMINISTRATIVE_AREA_LEVEL_2.toString().toLowerCase())
          ) {
            this.county = component.getShortName();
          } else if (addressTypes.contains(Place.Type.NEIGHBORHOOD.toString().toLowerCase())) {
            this.neighborhood = component.getShortName();
          } else if (addressTypes.contains(Place.Type.PREMISE.toString().toLowerCase())) {
            this.premise = component.getShortName();
          } else if (addressTypes.contains(Place.Type.SUBPREMISE.toString().toLowerCase())) {
            this.subPremise = component.getShortName();
          } else if (addressTypes.contains(Place.Type.POSTAL_CODE.toString().toLowerCase())) {
            this.postalCode = component.getShortName();
          } else if (addressTypes.contains(
              Place.Type.POSTAL_CODE_SUFFIX.toString().toLowerCase()
          )) {
            this.postalCodeSuffix = component.getShortName();
          }
        }
      }

      this.setOrder(order);
      this.setCount(count);
      this.setFormattedAddress(placeFormattedAddress.toString());
      // Here the base coordinates come from the same LatLng that placeGeoCoordinates was built
      // from.
      this.setCoordinates(latLng);
      this.setPlaceInfo(new PlaceInfo());
    }

    public Location(@NonNull Parcel src) {
      // The base fields are read first, then these in exactly the order writeToParcel writes them.
      // A change to either side must be matched on the other.
      super(src);
      this.placeAddress = src.readString();
      this.placeName = src.readString();
      // A missing coordinates parcelable fails here with a NullPointerException rather than
      // leaving this non-null field empty.
      this.placeGeoCoordinates = Objects.requireNonNull(
          (GeoCoordinates) ParcelableUtils.readParcelable(src, GeoCoordinates.CREATOR)
      );
      this.placeId = src.readString();
      this.placeTypesText = src.readString();
      this.city = src.readString();
      this.state = src.readString();
      this.country = src.readString();
      this.county = src.readString();
      this.neighborhood = src.readString();
      this.premise = src.readString();
      this.subPremise = src.readString();
      this.postalCode = src.readString();
      this.postalCodeSuffix = src.readString();
    }

    /**
     * Builds one location for a request. Null fields such as a missing city or placeId are left
     * out, because JSONObject.put removes a key when given null. additional_information is sent as
     * "" when absent, and has_elevator as 1 or 0.
     */
    @NonNull
    public static JSONObject toJson(@NonNull Location location) throws JSONException {
      JSONObject jsonLocation = new JSONObject();
      PlaceInfo locationPlaceInfo = location.getPlaceInfo();
      String locationPlaceInfoAdditionalInfo = locationPlaceInfo.getAdditionalInfo();

      jsonLocation.put("address_order", location.getOrder());
      jsonLocation.put("address", location.placeAddress);
      jsonLocation.put("place_name", location.placeName);
      jsonLocation.put("coordinates", location.getGeoCoordinates().toJson());
      jsonLocation.put("stairs_flights_count", locationPlaceInfo.getStairsFlightsCount());
      jsonLocation.put("has_elevator", locationPlaceInfo.hasElevator() ? 1 : 0);
      jsonLocation.put(
          "additional_information",
          locationPlaceInfoAdditionalInfo == null ? "" : locationPlaceInfoAdditionalInfo
      );
      jsonLocation.put("city", location.city);
      jsonLocation.put("state", location.state);
      jsonLocation.put("country", location.country);
      jsonLocation.put("county", location.county);
      jsonLocation.put("neighborhood", location.neighborhood);
      jsonLocation.put("premise", location.premise);
      jsonLocation.put("subPremise", location.subPremise);
      jsonLocation.put("postalCode", location.postalCode);
      jsonLocation.put("postalCodeSuffix", location.postalCodeSuffix);
      jsonLocation.put("placeId", location.placeId);
      jsonLocation.put("placeTypes", location.placeTypesText);
      return jsonLocation;
    }

    @Nullable
    public final String getCity() {
      return city;
    }

    @Nullable
    public final String getCountry() {
      return country;
    }

    @NonNull
    public final GeoCoordinates getPlaceGeoCoordinates() {
      return placeGeoCoordinates;
    }
    @Override
    public final int describeContents() {
      // No file descriptors are written, so this returns 0.
      return 0;
    }

    @Nullable
    public final String getState() {
      return state;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
      // The base class writes first, matching the super(src) call in the Parcel constructor.
      super.writeToParcel(dest, flags);
      dest.writeString(this.placeAddress);
      dest.writeString(this.placeName);
      ParcelableUtils.writeParcelable(dest, this.placeGeoCoordinates);
      dest.writeString(this.placeId);
      dest.writeString(this.placeTypesText);
      dest.writeString(this.city);
      dest.writeString(this.state);
      dest.writeString(this.country);
      dest.writeString(this.county);
      dest.writeString(this.neighborhood);
      dest.writeString(this.premise);
      dest.writeString(this.subPremise);
      dest.writeString(this.postalCode);
      dest.writeString(this.postalCodeSuffix);
    }

    /**
     * Parcelable requires this static field to rebuild Location objects, and arrays of them, from
     * a Parcel.
     */
    public static final Creator<Location> CREATOR =
        new Creator<Location>() {
          @Override
          public Location createFromParcel(Parcel src) {
            return new Location(src);
          }

          @Override
          public Location[] newArray(int size) {
            return new Location[size];
          }
        };
  }
}
