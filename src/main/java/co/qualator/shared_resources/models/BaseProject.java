/*
 * Shared project model holding core fields, an ordered list of stops (Location), a Reference,
 * cargo descriptions and per-stop Contact data, all Parcelable so a project can move between
 * Android components. Locations, references and contacts can also be built from org.json objects.
 * The parcel path is writeToParcel paired with the Parcel constructors, which read fields back in
 * exactly the order they were written. Because BaseProject is abstract, CREATOR rebuilds a
 * parceled project as a BaseProjectImpl, and the attachment element type S is left to subclasses.
 * describeStatus turns short status codes into display text, and hasUnconfirmedItems scans the
 * cargo items for the customer-confirmation status.
 */
package co.qualator.shared_resources.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import co.qualator.shared_resources.utils.ParcelableUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProject<S> implements Parcelable {

    /**
     * Unparcels any project as BaseProjectImpl, because the abstract class itself cannot be
     * instantiated.
     */
    public static final Parcelable.Creator<BaseProject> CREATOR = new Creator<BaseProject>() {

        @Override
        public BaseProject createFromParcel(Parcel in) {
            return new BaseProjectImpl(in);
        }

        @Override
        public BaseProject[] newArray(int size) {
            return new BaseProject[size];
        }
    };

    public long projectId;

    public String number;

    public String customerName;

    public String status;

    public String pricingModel;

    public boolean isExpress;

    public float upfrontPrice;

    public float unconfirmedUpfrontPrice;

    public float price;

    public float tip;

    public Reference reference;

    /**
     * Stops in order; getSecondLocation takes the last element of this list.
     */
    public ArrayList<Location> locations;

    /**
     * Elements of the subclass-defined type S are parceled with writeList and read back with the
     * runtime class's class loader, so each element must be a value Parcel.writeList can write.
     */
    public List<S> attachments;

    /**
     * Checked by hasUnconfirmedItems and parceled as a typed list with CargoItem.CREATOR.
     */
    public ArrayList<CargoItem> cargoItems;

    public CargoItemsDescription cargoItemsDescription;

    public LegacyItemsDescription legacyItemsDescription;

    public BaseProject() {
    }

    /**
     * Maps a one- or two-letter status code to display text, for example "OG" gives "In progress".
     * Matching is case-sensitive, and any other code gives "Unknown". A null status throws
     * NullPointerException, because a String switch dereferences its argument.
     */
    public static String describeStatus(String status) {
        switch (status) {
            case "P":
                return "Pending";
            case "A":
                return "Accepted";
            case "AN":
                return "Arrived";
            case "OG":
                return "In progress";
            case "F":
                return "Delivered";
            case "R":
                return "Rejected";
            case "PP":
                return "Awaiting payment";
            case "T":
                return "Timed out";
            case "C":
                return "Canceled";
            case "E":
                return "Completed";
            case "PD":
                return "Payment done";
            default:
                return "Unknown";
        }
    }

    /**
     * Returns the last entry of locations, so for stops [A, B, C] it returns C. An empty list
     * throws IndexOutOfBoundsException and a null list throws NullPointerException.
     */
    public final Location getSecondLocation() {
        return (Location) locations.get(locations.size() - 1);
    }

    /**
     * Returns true as soon as one cargo item reports NOT_CONFIRMED_BY_CUSTOMER. A null list, an
     * empty list or items whose status is null give false.
     */
    public final boolean hasUnconfirmedItems() {
        @SuppressWarnings("rawtypes") List cargoItems = this.cargoItems;
        if (cargoItems == null) {
            return false;
        }
        for (Object o : cargoItems) {
            CargoItem item = (CargoItem) o;
            // Compared case-insensitively, so "not_confirmed_by_customer" also counts.
            String placementStatus = item.getStatus();
            if (placementStatus != null && placementStatus.equalsIgnoreCase("NOT_CONFIRMED_BY_CUSTOMER")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. The Parcel constructor reads the same fields in the
     * same sequence, so adding, removing or reordering a write without mirroring it there shifts
     * every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(projectId);
        dest.writeString(number);
        dest.writeString(customerName);
        dest.writeString(status);
        dest.writeTypedList(locations);
        dest.writeString(pricingModel);
        // Booleans go out as 1 or 0, and the reader treats any non-zero int as true.
        dest.writeInt(isExpress ? 1 : 0);
        dest.writeFloat(upfrontPrice);
        dest.writeFloat(unconfirmedUpfrontPrice);
        dest.writeFloat(price);
        dest.writeFloat(tip);
        // The reference and the two descriptions are read back without a null check, so they go
        // through the ParcelableUtils helpers that the constructor pairs with readParcelable.
        ParcelableUtils.writeParcelable(dest, reference);
        dest.writeList(attachments);
        dest.writeTypedList(cargoItems);
        ParcelableUtils.writeParcelable(dest, cargoItemsDescription);
        ParcelableUtils.writeParcelable(dest, legacyItemsDescription);
    }

    /**
     * Rebuilds a project from a Parcel written by writeToParcel. number, customerName, status and
     * pricingModel must come back non-null or Objects.requireNonNull throws NullPointerException,
     * while reference and the two descriptions may stay null.
     */
    public BaseProject(Parcel in) {
        projectId = in.readLong();
        number = Objects.requireNonNull(in.readString());
        customerName = Objects.requireNonNull(in.readString());
        status = Objects.requireNonNull(in.readString());
        // readTypedList and readList fill the list passed in, so each list has to be created
        // before it is read.
        locations = new ArrayList<>();
        in.readTypedList(locations, Location.CREATOR);
        pricingModel = Objects.requireNonNull(in.readString());
        isExpress = in.readInt() != 0;
        upfrontPrice = in.readFloat();
        unconfirmedUpfrontPrice = in.readFloat();
        price = in.readFloat();
        tip = in.readFloat();
        reference = ParcelableUtils.readParcelable(in, Reference.CREATOR);
        attachments = new ArrayList<>();
        // Attachment elements are unparceled with the class loader of the runtime class, so their
        // classes must be loadable from it.
        in.readList(attachments, this.getClass().getClassLoader());
        cargoItems = new ArrayList<>();
        in.readTypedList(cargoItems, CargoItem.CREATOR);
        cargoItemsDescription = ParcelableUtils.readParcelable(in, CargoItemsDescription.CREATOR);
        legacyItemsDescription = ParcelableUtils.readParcelable(in, LegacyItemsDescription.CREATOR);
    }

    /**
     * Leaves every field at its Java default (0, false or null); the int argument is not used.
     */
    public BaseProject(int i) {
    }

    public static class Location implements Parcelable, Serializable {
        public static final Parcelable.Creator<Location> CREATOR = new Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel in) {
                return new Location(in);
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };

        /**
         * Optional: it stays null when the JSON has no contact or the Parcel carried none.
         */
        public Contact contact;

        @SerializedName("id")
        @IntRange
        private long id;

        @SerializedName("projectId")
        @IntRange
        private long projectId;

        @SerializedName("customerId")
        @IntRange
        private long customerId;

        @SerializedName("order")
        @IntRange
        private int order;

        /**
         * Passed in by the caller of the JSON constructor rather than read from the object;
         * getLabel shows it after order.
         */
        @SerializedName("count")
        @IntRange
        private int count;

        @SerializedName("formattedAddress")
        @NonNull
        private String formattedAddress;

        @SerializedName("geoCoordinates")
        @NonNull
        private GeoCoordinates geoCoordinates;

        @SerializedName("numberCargoItemsToPickUp")
        @IntRange
        private int pickupCargoItemsCount;

        @SerializedName("numberCargoItemsToDropOff")
        @IntRange
        private int dropOffCargoItemsCount;

        /**
         * Has no getter or setter here, so it is set only by the constructors or by Gson and is
         * carried through writeToParcel.
         */
        @SerializedName("mapCircleRadius")
        @FloatRange
        private float mapCircleRadius;

        @SerializedName("placeInfo")
        @NonNull
        private PlaceInfo placeInfo;

        /**
         * Leaves all fields unset so that a caller can fill the stop through the setters.
         */
        public Location() {
        }

        /**
         * Gets count.
         *
         * @return the count
         */
        public final int getCount() {
            return count;
        }

        /**
         * Gets cargo items drop off count.
         *
         * @return the cargo items drop off count
         */
        public final int getDropOffCargoItemsCount() {
            return dropOffCargoItemsCount;
        }

        /**
         * Gets formatted address.
         *
         * @return the formatted address
         */
        public final String getFormattedAddress() {
            return formattedAddress;
        }

        /**
         * Gets coordinates.
         *
         * @return the coordinates
         */
        public final GeoCoordinates getGeoCoordinates() {
            return geoCoordinates;
        }

        /**
         * Gets label.
         *
         * @return the label
         */
        public final String getLabel() {
            // Built from order and count, for example order 2 and count 3 give "Location 2 of 3".
            return "Location " + order + " of " + count;
        }

        /**
         * Get the order of this location.
         *
         * @return order.
         */
        public final int getOrder() {
            return order;
        }

        /**
         * Gets cargo items pick up count.
         *
         * @return the cargo items pick up count
         */
        public final int getPickupCargoItemsCount() {
            return pickupCargoItemsCount;
        }

        /**
         * Gets place info.
         *
         * @return the place info
         */
        public final PlaceInfo getPlaceInfo() {
            return placeInfo;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final void setCustomerId(long customerId) {
            this.customerId = customerId;
        }

        public final void setDropOffCargoItemsCount(int dropOffCargoItemsCount) {
            this.dropOffCargoItemsCount = dropOffCargoItemsCount;
        }

        public final void setFormattedAddress(String formattedAddress) {
            this.formattedAddress = formattedAddress;
        }

        public final void setGeoCoordinates(GeoCoordinates geoCoordinates) {
            this.geoCoordinates = geoCoordinates;
        }

        /**
         * Copies the latitude and longitude of a Maps LatLng into a new GeoCoordinates, replacing
         * the previous value.
         */
        public final void setCoordinates(LatLng coordinates) {
            setGeoCoordinates(new GeoCoordinates(coordinates.latitude, coordinates.longitude));
        }

        public final void setId(long id) {
            this.id = id;
        }

        public final void setOrder(int order) {
            this.order = order;
        }

        public final void setPickupCargoItemsCount(int pickupCargoItemsCount) {
            this.pickupCargoItemsCount = pickupCargoItemsCount;
        }

        public final void setPlaceInfo(PlaceInfo placeInfo) {
            this.placeInfo = placeInfo;
        }

        public final void setProjectId(long projectId) {
            this.projectId = projectId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order mirrors Location(Parcel): three longs, two ints, the address, the
         * coordinates, two counts, the radius, the place info and the contact.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(projectId);
            dest.writeLong(customerId);
            dest.writeInt(order);
            dest.writeInt(count);
            dest.writeString(formattedAddress);
            ParcelableUtils.writeParcelable(dest, geoCoordinates);
            dest.writeInt(pickupCargoItemsCount);
            dest.writeInt(dropOffCargoItemsCount);
            dest.writeFloat(mapCircleRadius);
            ParcelableUtils.writeParcelable(dest, placeInfo);
            ParcelableUtils.writeParcelable(dest, contact);
        }

        /**
         * Parses a stop from JSON. project_address_id, address_order, formatted_address and
         * coordinates are required and throw JSONException when missing. project_id, customer_id,
         * the two cargo counts and map_circle_radius default to 0.
         */
        public Location(JSONObject json, int count) throws JSONException {
            // coordinates is a "latitude,longitude" string, for example "52.5,13.4" splits into
            // 52.5 and 13.4. A value without a comma throws ArrayIndexOutOfBoundsException, and
            // non-numeric parts throw NumberFormatException.
            final String[] coordinates = json.getString("coordinates").split(",");

            id = json.getLong("project_address_id");
            projectId = json.optLong("project_id", 0);
            customerId = json.optLong("customer_id", 0);
            order = json.getInt("address_order");
            this.count = count;
            formattedAddress = json.getString("formatted_address").trim();
            geoCoordinates = new GeoCoordinates(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
            pickupCargoItemsCount = json.optInt("pickup_number_of_cargo_items", 0);
            dropOffCargoItemsCount = json.optInt("dropoff_number_of_cargo_items", 0);
            mapCircleRadius = (float) json.optDouble("map_circle_radius", 0.0);
            // PlaceInfo reads from the same JSON object as the stop itself.
            placeInfo = new PlaceInfo(json);
            // isNull is true both for a missing key and for an explicit JSON null, so contact
            // stays null in either case.
            if (!json.isNull("contact")) {
                contact = new Contact(json.getJSONObject("contact"));
            }
        }

        /**
         * Rebuilds a stop written by writeToParcel. The address, coordinates and place info must
         * be non-null or NullPointerException is thrown, while contact may be null.
         */
        public Location(Parcel in) {
            id = in.readLong();
            projectId = in.readLong();
            customerId = in.readLong();
            order = in.readInt();
            count = in.readInt();
            formattedAddress = Objects.requireNonNull(in.readString());
            geoCoordinates = Objects.requireNonNull(ParcelableUtils.readParcelable(in, GeoCoordinates.CREATOR));
            pickupCargoItemsCount = in.readInt();
            dropOffCargoItemsCount = in.readInt();
            mapCircleRadius = in.readFloat();
            placeInfo = Objects.requireNonNull(ParcelableUtils.readParcelable(in, PlaceInfo.CREATOR));
            contact = ParcelableUtils.readParcelable(in, Contact.CREATOR);
        }
    }

    /**
     * A labelled identifier attached to a project, read from the JSON keys label and id, both of
     * which are required and kept as strings.
     */
    public static class Reference implements Parcelable {

        public static final Creator<Reference> CREATOR = new Creator<Reference>() {
            @Override
            public Reference createFromParcel(Parcel in) {
                return new Reference(in);
            }

            @Override
            public Reference[] newArray(int size) {
                return new Reference[size];
            }
        };
        public final String referenceLabel;
        public final String referenceId;

        public Reference(JSONObject json) throws JSONException {
            referenceLabel = json.getString("label");
            referenceId = json.getString("id");
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(referenceLabel);
            dest.writeString(referenceId);
        }

        /**
         * Reads the two strings in the order writeToParcel wrote them; null values pass through
         * unchecked.
         */
        public Reference(Parcel in) {
            referenceLabel = in.readString();
            referenceId = in.readString();
        }
    }

    /**
     * A summary and a details text describing the items of a project.
     */
    public static class ItemsDescription implements Parcelable {
        public static final Creator<ItemsDescription> CREATOR = new Creator<ItemsDescription>() {
            @Override
            public ItemsDescription createFromParcel(Parcel in) {
                return new ItemsDescription(in);
            }

            @Override
            public ItemsDescription[] newArray(int size) {
                return new ItemsDescription[size];
            }
        };

        public String summary;
        public String details;

        public ItemsDescription() {
        }

        /**
         * Trims details, stores the trimmed text back into the field and returns it, or returns
         * "N/A" when it is null or blank. For example, "  Sofa " becomes "Sofa".
         */
        public final String getDetails() {
            return details != null && !(details = details.trim()).isEmpty() ? details : "N/A";
        }

        /**
         * Uses the same trimming and write-back as getDetails, but a null or blank summary gives
         * an empty string instead of "N/A".
         */
        public final String getSummary() {
            return summary != null && !(summary = summary.trim()).isEmpty() ? summary : "";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(summary);
            dest.writeString(details);
        }

        public ItemsDescription(Parcel in) {
            summary = in.readString();
            details = in.readString();
        }
    }

    /**
     * This class describes a List of {@link CargoItem}s.
     */
    public static class CargoItemsDescription extends ItemsDescription {
        public static final Creator<CargoItemsDescription> CREATOR = new Creator<CargoItemsDescription>() {
            @Override
            public CargoItemsDescription createFromParcel(Parcel in) {
                return new CargoItemsDescription(in);
            }

            @Override
            public CargoItemsDescription[] newArray(int size) {
                return new CargoItemsDescription[size];
            }
        };

        public final String specialInstructions;

        /**
         * Builds one details line per item: the item name, followed by " - " and its weight text
         * when an estimated weight exists, plus a summary with the item count. For items Sofa
         * (with a weight) and Lamp (without), details is "Sofa - <weight text>\nLamp" and summary
         * is "2 cargo items". Counts of 0 or 1 use the singular "item".
         */
        public CargoItemsDescription(List<CargoItem> items, String specialInstructions) {
            final StringBuilder details = new StringBuilder();

            final int count = items.size();

            for (CargoItem item : items) {
                final CargoItem.EstimatedWeight estimatedWeight = item.getEstimatedWeight();
                details.append("\n").append(item.getName());
                if (estimatedWeight != null) details.append(" - ").append(estimatedWeight.getWeightText());
            }

            // Every entry starts with a newline, so deleting the first character drops the leading
            // one. A length of 1 or less means nothing beyond a single newline was added, and the
            // fallback text is used.
            if (details.length() > 1) {
                details.delete(0, 1);
                this.details = details.toString();
            } else
                this.details = "No cargo registered";

            summary = count + " cargo " + (count > 1 ? "items" : "item");

            // Null or whitespace-only instructions become null, and anything else is stored
            // trimmed.
            this.specialInstructions = specialInstructions == null || (specialInstructions = specialInstructions.trim()).isEmpty() ? null : specialInstructions;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Writes the inherited summary and details first, then specialInstructions, the same order
         * CargoItemsDescription(Parcel) reads them back.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(specialInstructions);
        }

        public CargoItemsDescription(Parcel in) {
            super(in);
            specialInstructions = in.readString();
        }
    }

    /**
     * Description built from one free-text value that serves as both summary and details, plus
     * optional special instructions.
     */
    public static class LegacyItemsDescription extends ItemsDescription {
        public static final Creator<LegacyItemsDescription> CREATOR = new Creator<LegacyItemsDescription>() {
            @Override
            public LegacyItemsDescription createFromParcel(Parcel in) {
                return new LegacyItemsDescription(in);
            }

            @Override
            public LegacyItemsDescription[] newArray(int size) {
                return new LegacyItemsDescription[size];
            }
        };

        public final String specialInstructions;

        /**
         * The given text is stored unchanged in both summary and details; getSummary and
         * getDetails trim it later when accessed.
         */
        public LegacyItemsDescription(String details, String specialInstructions) {
            summary = details;
            this.details = details;
            // Uses the same null-or-trimmed rule for instructions as CargoItemsDescription.
            this.specialInstructions = specialInstructions == null || (specialInstructions = specialInstructions.trim()).isEmpty() ? null : specialInstructions;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // The Parcel layout matches CargoItemsDescription: summary, details, then
            // specialInstructions.
            super.writeToParcel(dest, flags);
            dest.writeString(specialInstructions);
        }

        public LegacyItemsDescription(Parcel in) {
            super(in);
            specialInstructions = in.readString();
        }
    }

    /**
     * Name and phone of a stop's contact, both required in the JSON and read as strings.
     */
    public static class Contact implements Parcelable {
        public static final Creator<Contact> CREATOR = new Creator<Contact>() {
            @Override
            public Contact createFromParcel(Parcel in) {
                return new Contact(in);
            }

            @Override
            public Contact[] newArray(int size) {
                return new Contact[size];
            }
        };
        public final String name;
        public final String phone;

        public Contact(JSONObject json) throws JSONException {
            name = json.getString("name");
            phone = json.getString("phone");
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(phone);
        }

        public Contact(Parcel in) {
            name = in.readString();
            phone = in.readString();
        }
    }

    /**
     * Source-retention annotation with no members; the compiler discards it, so it has no effect
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PricingModel {
    }

}
