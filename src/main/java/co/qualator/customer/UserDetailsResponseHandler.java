/*
 * Serves as one object for several listener interfaces (HTTP response, tip change, feedback
 * submit, device data, file load), with owner and payload cast to whatever each entry point needs.
 * For HTTP replies, mode picks the branch: 2 applies a price estimate, 3 shows a cancellation
 * policy, 5 fills checkout with user details, 7 sets up invites, 8 stores a location's time zone,
 * and any other value loads delivery-pro offers. Most replies follow one shape: a true "status"
 * drives the success path and otherwise a dialog or snackbar reports the problem. Booking data is
 * written to the booking's preferences inside a lock on the booking.
 */
package co.qualator.customer;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import co.qualator.customer.models.Booking;
import co.qualator.customer.models.BraintreeDataCollectorHandler;
import co.qualator.customer.models.OfferSubProject;
import co.qualator.customer.models.Review;
import co.qualator.customer.models.SelectDeliveryProOffer;
import co.qualator.customer.models.SubProject;
import co.qualator.customer.models.Vehicle;
import co.qualator.shared_resources.AnalyticsUtil;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.InviteDismissListener;
import co.qualator.shared_resources.InviteFriendsShareClickListener;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.TextUtils;
import co.qualator.shared_resources.utils.TextViewUtils;
import co.qualator.shared_resources.utils.ViewsUtils;
import co.qualator.shared_resources.views.FileSourcePopupMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserDetailsResponseHandler
		implements ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnTipAmountChangedListener, ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnSubmitFeedbackClickListener,
		CommonHttpConnection.OnRequestResponseListener, BraintreeDataCollectorHandler.OnDeviceDataListener, FileSourcePopupMenu.OnFileLoadListener {

	/**
	 * Read only by onResponse; the other entry points ignore it and depend solely on the types of
	 * owner and payload.
	 */
	public final int mode;
	public final Object owner;
	public final Object payload;

	public UserDetailsResponseHandler(int mode, Object owner, Object payload) {
		this.mode = mode;
		this.owner = owner;
		this.payload = payload;
	}

	/**
	 * Works only when owner is a BookingSummaryActivity and payload is a Booking; a missing
	 * "status" key throws JSONException.
	 */
	private void applyEstimatedPrice(JSONObject response) throws JSONException {
		BookingSummaryActivity activity = (BookingSummaryActivity) owner;
		Booking booking = (Booking) payload;

		if (response.getBoolean("status")) {
			final Booking.EstimatedPrice estimatedPrice = new Booking.EstimatedPrice(response);
			booking.setEstimatedPrice(estimatedPrice);
			final JSONArray vehiclesPriceJsonArray = response.getJSONArray("vehicle_price_list");
			// Holding the booking's lock keeps the vehicle array from changing between reading,
			// updating and saving it.
			synchronized (booking) {
				final Vehicle[] vehicles = booking.getVehicles();
				final int length = vehiclesPriceJsonArray.length();
				if (vehicles == null) {
					// Prices cannot be matched to vehicles before the booking has a vehicle array.
					throw new NullPointerException("vehicles is null, setMainVehicle and setNeedHelper first");
				}
				// Fewer prices than vehicles is allowed: with 2 prices and 3 vehicles, vehicles 0
				// and 1 are updated and vehicle 2 keeps its old data; 3 prices for 2 vehicles
				// throws.
				if (length > vehicles.length) {
					throw new IllegalArgumentException("vehicles and vehiclesPriceJsonArray have incompatible size");
				}
				for (int x = 0; x < length; x++) {
					final JSONObject vehiclePriceJson = vehiclesPriceJsonArray.getJSONObject(x);
					// Prices are matched by position, so index x of the reply must describe
					// vehicles[x]; null slots are skipped.
					final Vehicle vehicle = vehicles[x];
					if (vehicle != null) {
						vehicle.updateFromJson(vehiclePriceJson);
					}
				}
				final SharedPreferences.Editor editor = booking.prefs.edit();
				// The updated vehicles are saved as JSON in the booking's preferences so later
				// reads see the new prices.
				editor.putString("vehicles", booking.gson.toJson(vehicles));
				editor.apply();
			}

			activity.updatePriceView(booking);
			String estimateId = booking.toJson();
			Bundle bundle = new Bundle();
			// The booking's JSON is put into the bundle in chunks, and the same bundle goes to
			// both analytics clients.
			AnalyticsUtil.putChunkedString(bundle, estimateId);
			FirebaseAnalytics.getInstance(activity).a(bundle, "displayed_price");
			final AppEventsLogger logger = AppEventsLogger.Companion.b(activity);
			logger.a(bundle, "Displayed Price");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.a.e = "Unable to estimate price";
			// A failed reply must still carry "message", or getString throws.
			String message = response.getString("message");
			builder.a.g = message;
			builder.k(R.string.ok, null);
			// The dismiss listener is created with action 1 and is run when the error dialog
			// closes.
			builder.a.n = new BookingSummaryDismissListener(activity, 1);
			builder.q();
		}
	}

	@Override
	public void onSubmitFeedbackClick(SubProject subProject) {
		ProjectSummaryActivity activity = (ProjectSummaryActivity) owner;
		SharedPreferences prefs = (SharedPreferences) payload;

		// With no review the rating stays 0 and the submission is rejected below; a null comment
		// is sent as an empty string.
		final Review review = subProject.review;
		float rating = 0;
		String comment = null;
		if (review != null) {
			rating = review.rating;
			comment = review.comment;
		}
		if (comment == null) {
			comment = "";
		}
		// Ratings under 1 are refused with a snackbar, for example a rating of 0.5; a rating of
		// exactly 1 is sent.
		if (rating < 1) {
			final View view = activity.rootView;
			Snackbar.h(view, view.getResources().getText(R.string.rating_minimum), Snackbar.LENGTH_SHORT).i();
		} else {
			final ArrayMap<String, Object> requestParams = new ArrayMap<>();
			// The request sets the rating, comment and tip for one sub-project, keyed by its id.
			requestParams.put("job_driver_helper_id", subProject.subProjectId);
			requestParams.put("rate", rating);
			requestParams.put("review", comment);
			requestParams.put("tip_amount", subProject.tipAmount);

			activity.connection.requestWithDefaults(activity, "job/review_driver_helper",
					"POST", requestParams, new NavigationAndResponseListener(activity, subProject, requestParams, prefs, 2), activity.expiredClientListener);
		}
	}

	@Override
	public void onFileLoaded(File file) {
		final CustomerAccountFragment fragment = (CustomerAccountFragment) this.owner;
		final CircleImageView photoView = (CircleImageView) payload;

		// Kept on the fragment so the chosen photo can be used after the preview is shown.
		fragment.photoFile = file;

		final BaseActivity baseActivity = fragment.baseActivity;
		// Loads the file into the circular view given as payload, with the fit-centre options from
		// ViewsUtils.
		Glide.b(baseActivity).c(baseActivity)
				.d(Drawable.class)
				.I(fragment.photoFile)
				.B(ViewsUtils.getFitCenterOptions())
				.E(photoView);
	}

	@Override
	public void onDeviceDataCollected(String deviceData) {
		final CheckoutActivity activity = (CheckoutActivity) owner;
		final Booking booking = (Booking) payload;

		// The trimmed text in the promo field is compared with the code already on the booking to
		// decide whether to re-evaluate it.
		final String promoCode = activity.promoCodeEdit.getText().toString().trim();
		final String promoCodeInBooking = booking.getPromoCode();
		// Submits at once if the codes match or if both are absent; for example an empty field and
		// booking code "SAVE" leads to re-evaluation instead.
		if (promoCode.equals(promoCodeInBooking) || (promoCode.isEmpty() && promoCodeInBooking == null)) {
			activity.submitBooking(booking, activity.signedInUser, deviceData);
		} else {
			// The device data is passed to the callback so the booking can still be submitted with
			// it after the promo code is checked.
			activity.evaluatePromoCode(promoCode, booking, new EstimateCallback(activity, booking, deviceData, 1));
		}
	}

	@Override
	public void onTipAmountChanged(List subProjects) {
		final ProjectSummaryActivity activity = (ProjectSummaryActivity) this.owner;
		final AnimationSet animationSet = (AnimationSet) payload;

		// Sums every sub-project's tip; for tips 2 and 3 the total is 5.
		double totalTipAmount = 0;
		for (SubProject s : (Iterable<SubProject>) subProjects) {
			totalTipAmount += s.tipAmount;
		}
		// The title is shown only for a positive total and cleared otherwise; the subtitle adds
		// the total to the activity's own tipAmount, so a base of 10 with tips 5 shows 15.
		activity.titleView.setText((totalTipAmount > 0) ? "Tip " + activity.currencyFormat.format(totalTipAmount) : null);
		activity.subtitleView.setText(activity.currencyFormat.format(activity.tipAmount + totalTipAmount));
		activity.titleView.startAnimation(animationSet);
	}

	@Override
	public void onResponse(JSONObject response) throws JSONException {
		// Each mode casts owner and payload differently, so the mode given at construction must
		// match the objects passed with it.
		switch (mode) {
			case 2:
				applyEstimatedPrice(response);
				break;
			case 3:
				CancellationPolicyActivity policyActivity = (CancellationPolicyActivity) this.owner;
				TextView view = (TextView) this.payload;
				if (response.getBoolean("status")) {

					final JSONObject data = response.getJSONObject("data");
					// Falls back to the cancellation policy string resource when the reply has no
					// title; "message" must be present.
					final String title = data.optString("title", policyActivity.getString(R.string.cancellation_policy));
					policyActivity.setTitle(title);
					view.setText(data.getString("message"));
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(policyActivity);
					// A default text is used when the failed reply has no message, and a final
					// period is ensured before it is shown.
					final String errorMessage = response.optString("message", "Unable to get cancellation policy. Try again later.");
					final String message = TextUtils.ensureEndsWithPeriod(errorMessage);

					builder.a.g = message;
					builder.k(R.string.ok, null);
					// The dialog's dismiss listener is DialogFinishListener with action 2.
					builder.a.n = new DialogFinishListener(policyActivity, 2);
					builder.q();
				}
				break;
			case 5:
				CheckoutActivity checkoutActivity = (CheckoutActivity) this.owner;
				SignedInUser signedInUser = (SignedInUser) this.payload;
				if (response.getBoolean("status")) {

					// Missing values read as 0 and an empty string, so absent gift card data never
					// triggers the gift card path.
					final double gift_card_balance = response.optDouble("gift_card_balance", 0);
					final String gift_card = response.optString("gift_card");
					// A gift card is applied only when it has a positive balance, the booking has
					// no promo code yet, and a card code is present.
					final boolean applyGiftCard = gift_card_balance > 0 && checkoutActivity.booking.getPromoCode() == null && !gift_card.isEmpty();
					if (applyGiftCard) {
						// The code is placed in the promo layout through setTextSilently and then
						// evaluated with no callback.
						TextViewUtils.setTextSilently(checkoutActivity.promoCodeLayout, gift_card);
						checkoutActivity.evaluatePromoCode(gift_card, checkoutActivity.booking, null);
					}
					// The user is updated from the reply before the header reads its photo, name,
					// email and number.
					signedInUser.updateFromJson(checkoutActivity, response, true);
					final String photoUrl = signedInUser.getPhotoUrl();
					if (photoUrl != null) {
						final RequestManager requestManager = Glide.b(checkoutActivity).c(checkoutActivity);

						requestManager.l(photoUrl).B(ViewsUtils.getFitCenterOptions()).E(checkoutActivity.headerImage);
					} else {
						checkoutActivity.headerImage.setImageResource(R.drawable.user);
					}
					checkoutActivity.priceTitleText.setText(signedInUser.getFullName());
					checkoutActivity.priceLabelText.setText(signedInUser.getEmail());
					// The mobile number is formatted for the default locale's country.
					final String phone = PhoneNumberUtils.formatNumber(signedInUser.getMobileNumber(), Locale.getDefault().getCountry());
					checkoutActivity.priceNoteText.setText(phone);
				} else {
					// Without user data the header falls back to a guest label and clears the
					// other two lines.
					checkoutActivity.priceTitleText.setText("Guest user");
					checkoutActivity.priceLabelText.setText(null);
					checkoutActivity.priceNoteText.setText(null);
					Snackbar.h(checkoutActivity.rootView, "No user data found.", Snackbar.LENGTH_SHORT).i();
				}
				break;
			case 7:
				InviteFriendsFragment inviteFragment = (InviteFriendsFragment) this.owner;
				SignedInUser user = (SignedInUser) this.payload;
				// When status is false nothing is shown and the invite screen stays unchanged.
				if (response.getBoolean("status")) {

					String promoCode = response.optString("coupon");
					// An empty code or the literal text "null" is treated as no coupon, and a
					// dialog with dismiss action 0 is shown.
					if (promoCode == null || promoCode.trim().isEmpty() || promoCode.equals("null")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(inviteFragment.activity);
						builder.n(R.string.coupon_not_found);
						builder.d(R.string.unable_to_create_coupon);
						builder.k(R.string.ok, null);
						builder.a.n = new InviteDismissListener(inviteFragment, 0);
						builder.q();
					} else {
						// The prefix is removed from the coupon before it is displayed.
						promoCode = promoCode.replace("voucherify.io-", "");
						inviteFragment.promoCodeTextView.setText(promoCode);
						final String link = response.optString("branch_link");
						// A missing link, again including the literal text "null", shows a dialog
						// with dismiss action 1 instead of enabling sharing.
						if (link == null || link.trim().isEmpty() || link.equals("null")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(inviteFragment.activity);
							builder.n(R.string.no_branch_link);
							builder.d(R.string.invite_fail_message);
							builder.k(R.string.ok, null);
							builder.a.n = new InviteDismissListener(inviteFragment, 1);
							builder.q();
						} else {
							// The amount in the subject and text is the fixed string "$10", not a
							// value from the reply.
							final String subject = inviteFragment.getString(R.string.invite_subject, "$10");
							final String text = inviteFragment.getString(R.string.invite_text, link, "$10", user.getFullName());
							// Sharing is tied to a click on the promo code area, with the subject,
							// text and user passed to the click listener.
							inviteFragment.promoCodeLayout.setOnClickListener(new InviteFriendsShareClickListener(inviteFragment, subject, text, user));
						}
					}
				}
				break;
			case 8:
				LocationsFragment locationsFragment = (LocationsFragment) this.owner;
				Booking.Location location = (Booking.Location) this.payload;
				if (response.getBoolean("status")) {
					final JSONObject data = response.getJSONObject("data");
					final String timeZoneId = data.getString("timezone");
					// Read before the write below so the new zone can be compared with the
					// previous one.
					final String oldTimeZoneId = locationsFragment.booking.getTimeZoneId();
					final Booking booking = locationsFragment.booking;
					// Both the zone name and id are written in one editor under the booking's
					// lock.
					synchronized (booking) {
						final SharedPreferences.Editor editor = booking.prefs.edit();
						editor.putString("timeZoneId", timeZoneId);
						// The service zone of the first location; 0 (none) when the reply has none.
						editor.putLong("zoneId", data.optLong("zone_id"));
						editor.apply();
					}
					// Comparing ids ignores case, and a different id alone is not enough: the
					// dialog appears only if the two zones' offsets differ at this moment, so two
					// ids with the same current offset stay silent.
					if (!timeZoneId.equalsIgnoreCase(oldTimeZoneId)) {
						final TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
						final TimeZone oldTimeZone = TimeZone.getTimeZone(oldTimeZoneId);
						final Date current = new Date();
						final long time = current.getTime();
						if (timeZone.getOffset(time) != oldTimeZone.getOffset(time)) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(locationsFragment.activity);
							// The daylight form is used if the new zone is in daylight time now.
							final boolean inDaylightTime = timeZone.inDaylightTime(current);
							final StringBuilder sb = new StringBuilder(200);
							sb.append("Booking set for ").append(location.getCity()).append(" time zone ")
									.append(timeZone.getDisplayName(inDaylightTime, TimeZone.SHORT, Locale.getDefault())).append(".");
							builder.a.g = sb.toString();
							builder.k(R.string.ok, null);
							// The "Change location" choice is handled by a DialogClickListener
							// with action 2 on the fragment.
							builder.h("Change location", new DialogClickListener(locationsFragment, 2));
							builder.q();
						}
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(locationsFragment.activity);
					// A default text is used when the reply has no message, ending with a period
					// before display.
					final String message = response.optString("message", "Unable to get local time zone. Try again later");
					builder.a.g = TextUtils.ensureEndsWithPeriod(message);
					builder.k(R.string.ok, null);
					builder.q();
				}
				break;
			default: {
				SelectDeliveryProOfferActivity offerActivity = (SelectDeliveryProOfferActivity) this.owner;
				OfferSubProject offerSubProject = (OfferSubProject) this.payload;
				if (response.getBoolean("status")) {

					// The reply's offer has its own status, which decides whether the screen stays
					// open.
					SelectDeliveryProOffer selectDeliveryProOffer = new SelectDeliveryProOffer(response.getJSONObject("data").getJSONObject("subProjectOffer"));
					if (selectDeliveryProOffer.status != OfferSubProject.Status.OPENED) {
						// An offer that is no longer open closes the screen.
						offerActivity.supportFinishAfterTransition();
					} else {
						// The title and header use the status and price from the payload
						// sub-project, not from the fetched offer.
						final String title = "Select a " + offerSubProject.status;
						offerActivity.setTitle(title);
						//update titles
						offerActivity.titleView.setText(offerSubProject.status + " initial estimate");
						offerActivity.subtitleView.setText(offerActivity.currencyFormat.format(offerSubProject.subProjectPrice));
						//update data
						offerActivity.offersAdapter.offers = selectDeliveryProOffer.offers;
						offerActivity.offersAdapter.notifyDataSetChanged();

						offerActivity.emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(offerActivity);
					builder.a.g = "No offers found.";
					builder.k(R.string.ok, null);
					builder.a.n = new OfferDismissListener(offerActivity, 1);
					builder.q();
					// The whole failed reply is logged as an exception text for crash reports.
					final IllegalStateException exception = new IllegalStateException(response.toString());
					CrashReportHandler.Companion.logException(offerActivity.getClass(), exception);
				}
			}
		}
	}
}
