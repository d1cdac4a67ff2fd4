/*
 * Routes clicks from many screens through one listener. Most branches start an activity, show or
 * toggle a widget, or open a help resource. The two longest branches finish booking steps: action
 * 4 stores the chosen equipment and moves to the summary, and the default branch stores the chosen
 * vehicle and moves to equipment selection. Both log the booking as JSON to two analytics services
 * after the next screen is started.
 */
package co.qualator.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;

import co.qualator.customer.models.Booking;
import co.qualator.customer.models.Vehicle;
import co.qualator.shared_resources.AnalyticsUtil;
import co.qualator.shared_resources.FragmentContainerActivity;
import co.qualator.shared_resources.utils.DefaultCustomTabsIntent;
import co.qualator.shared_resources.utils.ProjectUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.List;

/**
 * Shared click handler whose click behaviour is chosen by action. obj must be the type that branch
 * casts it to, or onClick throws ClassCastException.
 */
public final class SelectionClickListener implements View.OnClickListener {

    public final int action;

    public final Object obj;

    public SelectionClickListener(Object obj, int action) {
        this.action = action;

        this.obj = obj;
    }

    @Override
    public void onClick(View view) {

        switch (action) {
            case 0:

                Context context = (Context) obj;

                context.startActivity(FragmentContainerActivity.newIntent(context, InviteFriendsFragment.class, null, R.string.title_invite_friends));

                break;

            case 1:

                Dialog dialog = (Dialog) obj;

                dialog.show();

                break;

            case 2:

                PopupMenu popupMenu = (PopupMenu) obj;

                popupMenu.a();

                break;

            case 3:

                CustomerAccountFragment fragment = (CustomerAccountFragment) obj;

                Intent intent = new Intent(fragment.baseActivity, EditPasswordActivity.class);

                intent.putExtra("extra.SIGNED_USER", (Parcelable) fragment.signedUser);

                fragment.startActivity(intent);

                break;

            case 4:

                EquipmentSelectorActivity activity = (EquipmentSelectorActivity) obj;

                Booking booking = activity.booking;

                // The adapter list is wrapped read-only, so the booking cannot change it through
                // this reference. A null list is stored as null equipment.
                List list = activity.adapter.items,

                        items = list != null ? Collections.unmodifiableList(list) : null;

                booking.setEquipment(items);

                activity.startActivity(new Intent(activity, BookingSummaryActivity.class));

                String pricingModel;

                // The pricing model comes from the estimate when one exists, and from the booking
                // itself otherwise.
                Booking.EstimatedPrice price = booking.getEstimatedPrice();

                if (price != null) {
                    pricingModel = price.getPricingModel();
                } else pricingModel = booking.getPricingModel();

                String analyticsString = booking.toJson();

                // Each event pair gets its own bundle, freshly filled with the same chunked
                // booking JSON and project_pricing.
                Bundle bundle = new Bundle();

                AnalyticsUtil.putChunkedString(bundle, analyticsString);

                bundle.putString("project_pricing", pricingModel);

                FirebaseAnalytics.getInstance(activity).a(bundle, "entered_summary");

                AppEventsLogger.Companion.b(activity).a(bundle, "Entered Summary");

                Bundle equipmentBundle = new Bundle();

                AnalyticsUtil.putChunkedString(equipmentBundle, analyticsString);

                equipmentBundle.putString("project_pricing", pricingModel);

                FirebaseAnalytics.getInstance(activity).a(equipmentBundle, "selected_additional_equipment");

                AppEventsLogger.Companion.b(activity).a(equipmentBundle, "Selected Additional Equipment");

                break;

            case 5:

                GetStartedActivity getStartedActivity = (GetStartedActivity) obj;

                getStartedActivity.supportFinishAfterTransition();

                break;

            case 6:

                DefaultCustomTabsIntent defaultCustomTabsIntent = (DefaultCustomTabsIntent) obj;

                defaultCustomTabsIntent.openUrl(HelpFragment.FAQ_URL);

                break;

            case 7:

                HelpFragment helpFragment = (HelpFragment) obj;

                // Only the fragment's class is passed to the support chat, not the instance.
                ProjectUtils.initSupportChat(helpFragment.getClass(), null);

                break;

            case 8:

                Button button = (Button) obj;

                // Forwards the click to the given button, running its own click listener as if it
                // were tapped.
                button.performClick();

                break;

            case 9:

                SelectLocationActivity selectLocationActivity = (SelectLocationActivity) obj;

                selectLocationActivity.setAddressText(null);

                break;

            case 10:

                CheckBox checkBox = (CheckBox) obj;

                checkBox.toggle();

                break;

            case 11:

                SwitchCompat switchCompat = (SwitchCompat) obj;

                switchCompat.toggle();

                break;

            default:

                VehicleSelectorActivity vehicleSelectorActivity = (VehicleSelectorActivity) obj;

                Vehicle selectedVehicle = VehicleSelectorActivity.VehiclePagerAdapter.getSelectedVehicle(vehicleSelectorActivity.pagerAdapter);

                // When the pager has no selected vehicle, only a prompt is shown.
                if (selectedVehicle == null) {
                    Snackbar.make(vehicleSelectorActivity.rootView, "Select vehicle.", Snackbar.LENGTH_SHORT).i();

                } else {
                    int radioButtonId = vehicleSelectorActivity.radioGroup.getCheckedRadioButtonId();

                    // When a helper is allowed, one radio choice must be checked (-1 means none).
                    // Otherwise the selection is highlighted and nothing else happens.
                    if (selectedVehicle.isHelperAllowed() && radioButtonId == -1) {
                        vehicleSelectorActivity.setSelectionHighlight(true);

                    } else {
                        Booking vehicleSelectorActivityBooking = vehicleSelectorActivity.booking;

                        Vehicle[] vehicles;

                        // Locks on the booking, so the read-modify-write of its vehicle array and
                        // stored JSON is one step for other code that synchronizes on the same
                        // object.
                        synchronized (vehicleSelectorActivityBooking) {

                            vehicles = vehicleSelectorActivityBooking.getVehicles();

                            // A missing array becomes two slots. Only slot 0 is written here, so
                            // an existing slot 1 value is kept.
                            if (vehicles == null)
                                vehicles = new Vehicle[2];

                            vehicles[0] = selectedVehicle;

                            SharedPreferences.Editor editor = vehicleSelectorActivityBooking.prefs.edit();

                            // The whole array is written back to preferences as JSON under
                            // vehicles. apply stores it asynchronously.
                            editor.putString("vehicles", vehicleSelectorActivityBooking.gson.toJson(vehicles));

                            editor.apply();

                            // Clears any earlier estimate, so later price reads find none until it
                            // is set again.
                            vehicleSelectorActivityBooking.setEstimatedPrice(null);
                        }

                        // 1 only when the vehicle allows a helper and the helper option is checked
                        vehicleSelectorActivity.booking.setVehicle(selectedVehicle.isHelperAllowed() && radioButtonId == R.id.vehicles ? 1 : 0);

                        vehicleSelectorActivity.startActivity(new Intent(vehicleSelectorActivity, EquipmentSelectorActivity.class));

                        // The JSON is taken after setVehicle, so the logged booking includes the
                        // helper choice.
                        String vehicleAnalyticsString = vehicleSelectorActivity.booking.toJson();

                        Bundle vehicleBundle = new Bundle();

                        AnalyticsUtil.putChunkedString(vehicleBundle, vehicleAnalyticsString);

                        FirebaseAnalytics.getInstance(vehicleSelectorActivity).a(vehicleBundle, "selected_vehicles");

                        AppEventsLogger.Companion.b(vehicleSelectorActivity).a(vehicleBundle, "Selected Vehicles");
                    }
                }

                break;
        }
    }
}
