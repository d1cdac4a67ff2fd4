/*
 * A single callback object that implements many listener interfaces for the customer screens.
 * owner is cast to whatever type the invoked callback needs, such as an activity, fragment, load
 * listener, View or GoogleMap, so the owner passed to the constructor must match the callback that
 * will fire, or a ClassCastException follows. kind chooses the branch where one interface serves
 * several screens: 12 in onBadgeChange, 7 in onProjectFetched, and 2 and 4 in onResponse, with
 * every other value taking the default branch. Most callbacks write fields on the owning screen
 * and then refresh its adapters with notifyDataSetChanged.
 */
package co.qualator.customer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import co.qualator.customer.adapters.ReverseGeocoderAsyncTask;
import co.qualator.customer.models.Booking;
import co.qualator.customer.models.DeliveryProOffer;
import co.qualator.customer.models.LocationRow;
import co.qualator.customer.models.OfferProject;
import co.qualator.customer.models.OfferSubProject;
import co.qualator.customer.models.OrderItem;
import co.qualator.customer.models.Project;
import co.qualator.customer.models.SubProject;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.BaseHelpFragment;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.adapters.EquipmentRecyclerAdapter;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.Equipment;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.models.SimpleTime;
import co.qualator.shared_resources.models.User;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.PermissionEvaluator;
import co.qualator.shared_resources.utils.ProjectUtils;
import co.qualator.shared_resources.views.AppRateDialog;
import co.qualator.shared_resources.views.DropDownEditText;
import co.qualator.shared_resources.views.RatingDialogClickListener;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.livechat.android.NotificationListener;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProjectActivityCallbacks implements CommonHttpConnection.OnRequestResponseFinallyListener, OfferProjectActivity.OfferSubProjectsRecyclerAdapter.OnSubProjectOfferClickListener, CommonHttpConnection.OnRequestResponseListener, OrdersFragment.OrdersRecyclerAdapter.OnItemClickListener, ProjectStatusActivity.DeliveryProStatusRecyclerAdapter.OnCallClickListener, ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnFinishRatingListener, Project.OnProjectFetchListener, SelectDeliveryProOfferActivity.DeliveryProOffersRecyclerAdapter.OnItemClickListener, DropDownEditText.OnItemSelectedListener, NotificationListener, BaseActivity.OnGetLastLocationListener, ReverseGeocoderAsyncTask.OnAddressGetListener {
    public final int kind;
    public final Object owner;

    public ProjectActivityCallbacks(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    /**
     * A null selection is ignored. The chosen time is applied with a flag that isDstShifted
     * computes from the pickup calendar. The estimate is refetched only when applyStartTime
     * returns true.
     */
    @Override // co.qualator.shared_resources.views.DropDownEditText.OnItemSelectedListener
    public final void onItemSelected(Object obj) {
        BookingSummaryActivity bookingSummaryActivity = (BookingSummaryActivity) this.owner;
        if (obj != null) {
            SimpleTime simpleTime = (SimpleTime) obj;
            bookingSummaryActivity.getClass();
            if (bookingSummaryActivity.applyStartTime(simpleTime, BookingSummaryActivity.isDstShifted(bookingSummaryActivity.pickupCalendar))) {
                bookingSummaryActivity.fetchEstimate(bookingSummaryActivity.booking);
            }
        }
    }

    /**
     * owner must be a View.
     */
    @Override // co.qualator.shared_resources.CommonHttpConnection.OnRequestResponseFinallyListener
    public final void onFinally() {
        ((View) this.owner).setVisibility(View.VISIBLE);
    }

    /**
     * Moves the map to the device's last location at zoom 15. This happens only when a location
     * exists and falls inside LocationsFragment.USA_BOUNDS; in every other case the camera stays
     * where it is.
     */
    @Override // co.qualator.shared_resources.BaseActivity.OnGetLastLocationListener
    public final void onLocation(Location location) {
        GoogleMap googleMap = (GoogleMap) this.owner;
        LatLng latLng = null;
        if (location != null) {
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            if (LocationsFragment.USA_BOUNDS.contains(position)) {
                latLng = position;
            }
        }
        if (latLng == null) {
            return;
        }
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
    }

    /**
     * Kind 12 passes the unread count to the help fragment. Any other kind writes the count into a
     * TextView that is visible only above zero, so a count of 0 hides the badge and 3 shows "3".
     */
    @Override // com.zoho.livechat.android.NotificationListener
    public final void onBadgeChange(int i) {
        Object obj = this.owner;
        switch (kind) {
            case 12:
                BaseHelpFragment baseHelpFragment = (HelpFragment) obj;
                Uri uri = HelpFragment.FAQ_URL;
                baseHelpFragment.updateHelpCount(i);
                return;
            default:
                TextView countView = (TextView) obj;
                countView.setText(String.valueOf(i));
                countView.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
                return;
        }
    }

    /**
     * Kind 7 fills the project summary screen from the fetched project. Any other kind hands the
     * project to the review-cargo screen.
     */
    @Override // co.qualator.customer.models.Project.OnProjectFetchListener
    public final void onProjectFetched(Project project) {
        Object obj = this.owner;
        switch (this.kind) {
            case 7:
                ProjectSummaryActivity projectSummaryActivity = ((ProjectSummaryUserLoadListener) obj).activity;
                projectSummaryActivity.currentProject = project;
                // The title shows the sum of the sub-project tips, while the subtitle shows the
                // project-level tipAmount. For example, sub-project tips of 5.0 and 2.5 give "Tip
                // " followed by 7.5 formatted by currencyFormat. A sum of 0 sets the title text to
                // null.
                double d = 0.0;
                for (SubProject subProject : project.subProjects) {
                    d += subProject.tipAmount;
                }
                projectSummaryActivity.tipAmount = project.tipAmount;
                projectSummaryActivity.titleView.setText(d > 0.0 ? "Tip " + projectSummaryActivity.currencyFormat.format(d) : null);
                projectSummaryActivity.subtitleView.setText(projectSummaryActivity.currencyFormat.format(projectSummaryActivity.tipAmount));
                ProjectSummaryActivity.DeliveryProSummaryRecyclerAdapter deliveryProSummaryRecyclerAdapter = projectSummaryActivity.summaryAdapter;
                // Both adapters get the same list instance. Before its refresh, the rating adapter
                // also receives the project's total price as its subtotal and has animate set to
                // false.
                ArrayList<SubProject> arrayList = project.subProjects;
                deliveryProSummaryRecyclerAdapter.items = arrayList;
                deliveryProSummaryRecyclerAdapter.notifyDataSetChanged();
                ProjectSummaryActivity.DeliveryProRatingPagerAdapter deliveryProRatingPagerAdapter = projectSummaryActivity.ratingAdapter;
                deliveryProRatingPagerAdapter.items = arrayList;
                deliveryProRatingPagerAdapter.projectSubtotal = project.totalPrice;
                deliveryProRatingPagerAdapter.animate = false;
                deliveryProRatingPagerAdapter.notifyDataSetChanged();
                return;
            default:
                // The project is stored on the activity before bindProject runs, so the field and
                // the bound views describe the same fetch.
                ReviewUpdatedCargoItemsActivity reviewUpdatedCargoItemsActivity = ((ReviewCargoUserLoadListener) obj).activity;
                reviewUpdatedCargoItemsActivity.project = project;
                reviewUpdatedCargoItemsActivity.bindProject(project);
                return;
        }
    }

    /**
     * The result applies only while the screen still awaits an address and the input is blank, so
     * text typed in the meantime is not overwritten. A null address clears both the row's location
     * and the shown text. Otherwise a new Booking.Location keeps the row's address order and
     * count.
     */
    @Override // co.qualator.customer.adapters.ReverseGeocoderAsyncTask.OnAddressGetListener
    public final void onAddressReceived(ReverseGeocoderAsyncTask.Address address) {
        SelectLocationActivity selectLocationActivity = (SelectLocationActivity) this.owner;
        if (selectLocationActivity.awaitingAddress && selectLocationActivity.addressInput.getText().toString().trim().isEmpty()) {
            if (address != null) {
                LocationRow locationRow = selectLocationActivity.locationRow;
                locationRow.location = new Booking.Location(address, locationRow.addressOrder, locationRow.addressCount);
                selectLocationActivity.setAddressText(selectLocationActivity.locationRow.location.getFormattedAddress());
                return;
            }
            selectLocationActivity.locationRow.location = null;
            selectLocationActivity.setAddressText(null);
        }
    }

    /**
     * Launch options are built from the clicked view's width and height. createProjectIntent
     * chooses the target screen from the order's status, project id and pricing model.
     */
    @Override // co.qualator.customer.OrdersFragment.OrdersRecyclerAdapter.OnItemClickListener
    public final void onItemClick(View view, OrderItem orderItem) {
        OrdersFragment ordersFragment = (OrdersFragment) this.owner;
        ordersFragment.getClass();
        Bundle bundle = ActivityOptionsCompat.b(view, view.getWidth(), view.getHeight()).toBundle();
        BaseActivity baseActivity = ordersFragment.activity;
        ContextCompat.startActivity(baseActivity, OrderItem.createProjectIntent(baseActivity, orderItem.status, orderItem.projectId, orderItem.pricingModel), bundle);
    }

    /**
     * A null offer resets the sub-project to its own price and earnings. The changed sub-project
     * is returned under "extra.OFFER_SUB_PROJECT" with RESULT_OK, the same key that
     * onOfferSelected uses when it starts this screen.
     */
    @Override // co.qualator.customer.SelectDeliveryProOfferActivity.DeliveryProOffersRecyclerAdapter.OnItemClickListener
    public final void onItemClick(DeliveryProOffer deliveryProOffer) {
        SelectDeliveryProOfferActivity selectDeliveryProOfferActivity = (SelectDeliveryProOfferActivity) this.owner;
        OfferSubProject offerSubProject = selectDeliveryProOfferActivity.offerSubProject;
        offerSubProject.matchedOffer = deliveryProOffer;
        if (deliveryProOffer != null) {
            offerSubProject.currentPrice = deliveryProOffer.subProjectPrice;
            offerSubProject.currentEarnings = deliveryProOffer.deliveryProEarnings;
        } else {
            offerSubProject.currentPrice = offerSubProject.subProjectPrice;
            offerSubProject.currentEarnings = offerSubProject.deliveryProEarnings;
        }
        Intent intent = new Intent();
        intent.putExtra("extra.OFFER_SUB_PROJECT", selectDeliveryProOfferActivity.offerSubProject);
        selectDeliveryProOfferActivity.setResult(Activity.RESULT_OK, intent);
        selectDeliveryProOfferActivity.supportFinishAfterTransition();
    }

    /**
     * The call intent is stored on the activity before the permission check. If CALL_PHONE is
     * still denied, it is requested with code 300 and no call is placed here; otherwise
     * ProjectUtils.placeCall places it at once.
     */
    @Override // co.qualator.customer.ProjectStatusActivity.DeliveryProStatusRecyclerAdapter.OnCallClickListener
    public final void onCallClick(String str) {
        ProjectStatusActivity projectStatusActivity = (ProjectStatusActivity) this.owner;
        projectStatusActivity.getClass();
        try {
            projectStatusActivity.pendingIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + str));
            String[] filterDeniedPermissions = PermissionEvaluator.filterDeniedPermissions(projectStatusActivity, "android.permission.CALL_PHONE");
            if (filterDeniedPermissions.length > 0) {
                ActivityCompat.requestPermissions(projectStatusActivity, filterDeniedPermissions, 300);
            } else {
                ProjectUtils.placeCall(projectStatusActivity, projectStatusActivity.pendingIntent);
            }
        } catch (ActivityNotFoundException unused) {
            // Reached when no app can handle the call intent.
            Snackbar.make(projectStatusActivity.rootView, "No phone service found.", Snackbar.LENGTH_SHORT).i();
        }
    }

    /**
     * Passes the tapped sub-project to the offer selection screen under request code 100. That
     * screen sends back the updated sub-project under the same extra key.
     */
    @Override // co.qualator.customer.OfferProjectActivity.OfferSubProjectsRecyclerAdapter.OnSubProjectOfferClickListener
    public final void onOfferSelected(OfferSubProject offerSubProject) {
        OfferProjectActivity offerProjectActivity = (OfferProjectActivity) this.owner;
        offerProjectActivity.getClass();
        Intent intent = new Intent(offerProjectActivity, SelectDeliveryProOfferActivity.class);
        intent.putExtra("extra.OFFER_SUB_PROJECT", offerSubProject);
        offerProjectActivity.startActivityForResult(intent, 100);
    }

    /**
     * Only a rating of 4 or more can open the app-rating dialog, and only when a signed-in user is
     * stored. The last rating time is kept per user under "lastTimeRated[<id>]", so user 42 uses
     * "lastTimeRated[42]". A missing key reads as 0, so a first high rating always passes the
     * interval check. A user id of 0 throws IllegalArgumentException.
     */
    @Override // co.qualator.customer.ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnFinishRatingListener
    public final void onFinishRating(float f) {
        ProjectSummaryActivity projectSummaryActivity = (ProjectSummaryActivity) this.owner;
        projectSummaryActivity.getClass();
        if (f >= 4.0f) {
            SignedInUser loadFromPreferences = SignedInUser.loadFromPreferences(projectSummaryActivity);
            if (loadFromPreferences == null) {
                return;
            }
            AppRateDialog appRateDialog = new AppRateDialog(projectSummaryActivity);
            long userId = loadFromPreferences.getUserId();
            if (userId == 0) {
                throw new IllegalArgumentException("Invalid userId with value 0");
            }
            String str = "lastTimeRated[" + userId + "]";
            // ask again at most once every 90 days
            if (System.currentTimeMillis() - appRateDialog.preferences.getLong(str, 0L) > 7776000000L) {
                // "Rate now" and "No thanks" get RatingDialogClickListener kinds 0 and 1, both
                // with the same per-user key. "Later" gets no listener at all.
                RatingDialogClickListener ratingDialogClickListener = new RatingDialogClickListener(appRateDialog, str, 0);
                AlertDialog alertDialog = appRateDialog.dialog;
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate now", ratingDialogClickListener);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No thanks", new RatingDialogClickListener(appRateDialog, str, 1));
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Later", (DialogInterface.OnClickListener) null);
                alertDialog.setOnDismissListener(null);
                alertDialog.show();
            }
        }
    }

    /**
     * Every branch reads the "status" boolean first. If that key is missing, getBoolean throws a
     * JSONException, which propagates to the caller. Kind 2 loads an offer project, kind 4 the
     * order list, and any other kind the available equipment.
     */
    @Override // co.qualator.shared_resources.CommonHttpConnection.OnRequestResponseListener
    public final void onResponse(JSONObject jSONObject) throws JSONException {
        Object obj = this.owner;
        int i2 = 0;
        switch (kind) {
            case 2:
                OfferProjectUserLoadListener offerUserListener = (OfferProjectUserLoadListener) obj;
                OfferProjectActivity offerProjectActivity = offerUserListener.activity;
                if (jSONObject.getBoolean("status")) {
                    jSONObject = jSONObject.getJSONObject("data");
                    // The project field is assigned inside the argument, so it is already set when
                    // updateOfferState runs and when the adapter and the cancel menu read it
                    // below.
                    offerProjectActivity.updateOfferState(offerProjectActivity.project = new OfferProject(jSONObject));
                    OfferProjectActivity.OfferSubProjectsRecyclerAdapter offerSubProjectsRecyclerAdapter = offerProjectActivity.offersAdapter;
                    offerSubProjectsRecyclerAdapter.offers = offerProjectActivity.project.subProjectOffers;
                    offerSubProjectsRecyclerAdapter.notifyDataSetChanged();
                    offerProjectActivity.getCancelMenuHandler().updateMenu(offerProjectActivity.project, null);
                    return;
                }
                // On a false status, an alert builder is set up with the error message and a
                // DialogFinishListener of kind 0 tied to the load listener.
                AlertDialog.Builder builder = new AlertDialog.Builder(offerProjectActivity);
                AlertController.AlertParams alertParams = builder.a;
                alertParams.g = "Unable to get Project offer info";
                builder.k(R.string.ok, null);
                alertParams.n = new DialogFinishListener(offerUserListener, 0);
                builder.q();
                return;
            case 4:
                OrdersUserLoadListener ordersUserListener = (OrdersUserLoadListener) obj;
                if (jSONObject.getBoolean("status")) {
                    JSONArray jSONArray = jSONObject.getJSONArray("data");
                    int length = jSONArray.length();
                    ArrayList arrayList = new ArrayList(length);
                    while (i2 < length) {
                        JSONObject orderJson = jSONArray.getJSONObject(i2);
                        OrderItem orderItem = new OrderItem();
                        Locale locale = Locale.US;
                        // Both formats are created anew for every order. The raw booking_date,
                        // which is parsed in the US locale, is reformatted as a medium date with a
                        // short time in the device's default locale.
                        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                        DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
                        JSONArray optJSONArray = orderJson.optJSONArray("job_driver_helper_list");
                        // Counts the order as reviewed when the field is either the JSON boolean
                        // true or the number 1.
                        boolean reviewed = orderJson.optBoolean("customer_has_reviewed_driver", false) || orderJson.optInt("customer_has_reviewed_driver") == 1;
                        int deliveryProCount = optJSONArray != null ? optJSONArray.length() : 0;
                        orderItem.projectId = orderJson.getLong("job_id");
                        orderItem.formattedStartTime = orderJson.getString("booking_date");
                        String status = orderJson.getString("status");
                        orderItem.status = status;
                        // Statuses PP and PD read "Review delivery" until the customer has
                        // reviewed, then "Completed". Every other status goes through
                        // BaseProject.describeStatus.
                        orderItem.statusLabel = !status.equals("PP") && !status.equals("PD") ? BaseProject.describeStatus(status) : !reviewed ? "Review delivery" : "Completed";
                        orderItem.pricingModel = orderJson.getString("pricing_model");
                        // A missing final payment counts as 0.0 and is formatted as US currency.
                        double finalPayment = orderItem.finalPayment = orderJson.optDouble("final_payment_after_discount", 0.0);
                        orderItem.formattedFinalPayment = NumberFormat.getCurrencyInstance(locale).format(finalPayment);
                        if (optJSONArray != null && deliveryProCount > 0) {
                            orderItem.deliveryProsPhotosUrls = new String[deliveryProCount];
                            StringBuilder sb = new StringBuilder();
                            // Photo URLs fill the array in list order. Names are joined with " &
                            // ", using short names when there are several pros and the full name
                            // when there is one, so two pros give "A & B" once the leading
                            // separator is dropped.
                            for (int j = 0; j < deliveryProCount; j++) {
                                User user = new User(optJSONArray.getJSONObject(j));
                                orderItem.deliveryProsPhotosUrls[j] = user.getPhotoUrl();
                                sb.append(" & ");
                                sb.append(deliveryProCount > 1 ? user.getShortName() : user.getFullName());
                            }
                            // drop the leading " & "
                            if (sb.length() >= 3) {
                                sb.delete(0, 3);
                            } else {
                                sb.append("Pending");
                            }
                            orderItem.deliveryProsNames = sb.toString();
                        } else {
                            orderItem.deliveryProsPhotosUrls = null;
                            orderItem.deliveryProsNames = "Pending";
                        }
                        // If the date does not parse, the exception is logged and
                        // formattedStartTime keeps the raw string.
                        try {
                            Date date = simpleDateFormat.parse(orderItem.formattedStartTime);
                            if (date != null) {
                                orderItem.formattedStartTime = dateTimeInstance.format(date);
                            }
                        } catch (ParseException e) {
                            CrashReportHandler.Companion.logException(OrderItem.class, e);
                        }
                        // An order with project id 0 is logged and left out, so the adapter can
                        // hold fewer items than the array had.
                        if (orderItem.projectId == 0) {
                            CrashReportHandler.Companion.logException(ordersUserListener.getClass(), new IllegalStateException("Unexpected Project listed, orderItem: " + orderItem));
                        } else {
                            arrayList.add(orderItem);
                        }
                        i2++;
                    }
                    OrdersFragment ordersFragment = ordersUserListener.fragment;
                    // The adapter list is replaced only while the host activity is alive;
                    // otherwise the parsed orders are dropped.
                    if (ordersFragment.activity.isAlive) {
                        OrdersFragment.OrdersRecyclerAdapter ordersRecyclerAdapter = ordersFragment.ordersAdapter;
                        ordersRecyclerAdapter.orders = arrayList;
                        ordersRecyclerAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                // On a false status, the alert is set up against the fragment's activity, with a
                // DialogFinishListener of kind 1.
                BaseActivity baseActivity = ordersUserListener.fragment.activity;
                AlertDialog.Builder ordersDialogBuilder = new AlertDialog.Builder(baseActivity);
                ordersDialogBuilder.a.g = "Unable to get Project data. Try again later, or check your connection.";
                ordersDialogBuilder.k(R.string.ok, null);
                ordersDialogBuilder.a.n = new DialogFinishListener(ordersUserListener, 1);
                ordersDialogBuilder.q();
                return;
            default:
                EquipmentSelectorActivity equipmentSelectorActivity = (EquipmentSelectorActivity) obj;
                equipmentSelectorActivity.getClass();
                if (jSONObject.getBoolean("status")) {
                    JSONArray equipmentArray = jSONObject.getJSONArray("available_equipment");
                    int equipmentCount = equipmentArray.length();
                    ArrayList equipmentList = new ArrayList(equipmentCount);
                    while (i2 < equipmentCount) {
                        JSONObject equipmentJson = equipmentArray.getJSONObject(i2);
                        Equipment equipment = new Equipment(equipmentJson);
                        // Choices already made in the booking are carried over by matching
                        // equipment id. Items with no match keep the state the constructor set.
                        List<Equipment> selectedEquipment = equipmentSelectorActivity.booking.getEquipment();
                        // A null equipment list in the booking carries nothing over. The scan
                        // takes the first entry whose id matches.
                        if (selectedEquipment != null) {
                            Iterator<Equipment> it = selectedEquipment.iterator();
                            while (true) {
                                if (it.hasNext()) {
                                    Equipment next = it.next();
                                    if (next.getId() == equipment.getId()) {
                                        equipment.setChecked(next.isChecked());
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        equipmentList.add(equipment);
                        i2++;
                    }
                    // The new list replaces the adapter's items as a whole; it is not merged with
                    // them.
                    EquipmentRecyclerAdapter equipmentRecyclerAdapter = equipmentSelectorActivity.adapter;
                    equipmentRecyclerAdapter.items = equipmentList;
                    equipmentRecyclerAdapter.notifyDataSetChanged();
                    return;
                }
                // On a false status, the alert is set up with a FinishOnDismissListener of kind 1
                // bound to the equipment screen.
                AlertDialog.Builder equipmentDialogBuilder = new AlertDialog.Builder(equipmentSelectorActivity);
                AlertController.AlertParams equipmentAlertParams = equipmentDialogBuilder.a;
                equipmentAlertParams.g = "No equipment data found.";
                equipmentDialogBuilder.k(R.string.ok, null);
                equipmentAlertParams.n = new FinishOnDismissListener(equipmentSelectorActivity, 1);
                equipmentDialogBuilder.q();
                return;
        }
    }
}
