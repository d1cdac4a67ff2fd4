/*
 * Builds a project view from an offer JSON object: project fields, a list of addresses, and one
 * OfferSubProject per entry in subProjectOfferList. The inherited attachments field and
 * subProjectOffers refer to the same list, so base-class code sees the offers as the project's
 * sub-projects. hasOnlyClosedOffers then checks the offer statuses in that list.
 */
package co.qualator.customer.models;

import androidx.annotation.NonNull;

import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.GeoCoordinates;
import co.qualator.shared_resources.models.PlaceInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferProject extends BaseProject<OfferSubProject> {

	@NonNull
	public final ArrayList<OfferSubProject> subProjectOffers;

	public OfferProject(JSONObject offer) throws JSONException {
		super();
		final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(
			DateFormat.MEDIUM, DateFormat.SHORT);
		final JSONArray projectAddressList, subProjectOfferList;
		int addressCount, offerCount;

		this.projectId = offer.getLong("projectId");
		this.number = "P";
		final long bookingDate = offer.getLong("bookingDate");
		// The inherited customerName field receives the booking date, a millisecond timestamp,
		// formatted for the default locale with a medium date and a short time.
		this.customerName = dateTimeFormat.format(new Date(bookingDate));
		offer.getString("timezone");

		projectAddressList = offer.getJSONArray("projectAddressList");
		addressCount = projectAddressList.length();
		// Each location receives the total address count and its own addressOrder from the JSON,
		// so order and count stay consistent across the list.
		locations = new ArrayList<>(addressCount);
		for (int i = 0; i < addressCount; i++) {
			final JSONObject projectAddress = projectAddressList.getJSONObject(i);
			final Location address = new Location();

			final JSONObject addressCoordinates = projectAddress.getJSONObject("coordinates");

			address.setId(projectAddress.getLong("projectAddressId"));
			address.setProjectId(projectAddress.getLong("projectId"));
			address.setCustomerId(projectAddress.getLong("customerId"));
			address.setOrder(projectAddress.getInt("addressOrder"));
			address.setCount(addressCount);
			address.setFormattedAddress(projectAddress.getString("address"));

			final double shownAddressLatitude = addressCoordinates.getDouble("latitude");
			final double shownAddressLongitude = addressCoordinates.getDouble("longitude");
			address.setGeoCoordinates(new GeoCoordinates(shownAddressLatitude, shownAddressLongitude));

			final PlaceInfo placeInfo = new OfferPlaceInfo();
			// Missing place details default to no elevator, zero stair flights and an empty
			// additional-info string.
			placeInfo.setElevator(projectAddress.optBoolean("hasElevator", false));
			placeInfo.setStairsFlightsCount(projectAddress.optInt("stairsFlightsCount", 0));
			placeInfo.setAdditionalInfo(projectAddress.optString("additionalInformation"));
			address.setPlaceInfo(placeInfo);

			// contact is optional; when it is absent or JSON null, address.contact is left unset.
			if (!projectAddress.isNull("contact")) {
				final JSONObject contact = projectAddress.getJSONObject("contact");
				address.contact = new Contact(contact);
			}
			locations.add(address);
		}

		subProjectOfferList = offer.getJSONArray("subProjectOfferList");
		offerCount = subProjectOfferList.length();
		final ArrayList<OfferSubProject> subProjects = subProjectOffers = new ArrayList<>(offerCount);
		for (int i = 0; i < offerCount; i++) {
			final JSONObject subProjectRow = subProjectOfferList.getJSONObject(i);
			final OfferSubProject subProject = new OfferSubProject(subProjectRow);
			subProjects.add(subProject);
		}

		// Same instance as subProjectOffers, not a copy.
		attachments = subProjects;
	}

	/**
	 * Returns true only when at least one offer is CLOSED and none is OPENED or TIMED_OUT;
	 * CANCELED and CLOSED_BOOKING_DATE_CHANGED are ignored. Example: [CLOSED, CANCELED] gives
	 * true, [CLOSED, OPENED] stops at OPENED and gives false, and an empty list gives false.
	 */
	public boolean hasOnlyClosedOffers() {
		boolean hasClosedOffer = false;

		for (OfferSubProject subProject : subProjectOffers) {
			if (subProject.offerStatus == OfferSubProject.Status.CLOSED) {
				hasClosedOffer = true;
			} else if (subProject.offerStatus == OfferSubProject.Status.OPENED ||
				subProject.offerStatus == OfferSubProject.Status.TIMED_OUT) {
				return false;
			}
		}

		return hasClosedOffer;
	}

	public static class Location extends BaseProject.Location {
	}

	public static class OfferPlaceInfo extends PlaceInfo {
	}

}
