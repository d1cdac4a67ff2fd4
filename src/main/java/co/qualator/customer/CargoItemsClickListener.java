/*
 * Routes clicks on the cargo-items screen by the mode fixed at construction. Mode 0 opens the item
 * picker, seeded with the current items and locations. Any other mode moves on to vehicle
 * selection and hands a bundle holding the booking's JSON to the Firebase and Facebook loggers,
 * each with an event name.
 */
package co.qualator.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.qualator.shared_resources.AnalyticsUtil;
import co.qualator.shared_resources.SelectCargoItemsActivity;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public final class CargoItemsClickListener
        implements View.OnClickListener {

    public final int mode;

    public final CargoItemsActivity activity;

    public CargoItemsClickListener(final CargoItemsActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        switch (mode) {
            case 0: {
                // The adapter list is cast to ArrayList so it can travel as a serializable extra;
                // a list of another class would throw ClassCastException here.
                final ArrayList cargoItems = (ArrayList) activity.cargoItemsAdapter.items;
                final ArrayList locations = activity.locations;
                final Intent intent = new Intent(activity, SelectCargoItemsActivity.class);
                intent.putExtra("extra.CARGO_ITEMS", cargoItems);
                intent.putExtra("extra.ALLOW_UNLISTED_ITEMS_ADDITION", true);
                intent.putExtra("extra.LOCATIONS", locations);
                // Request code 100 lets the activity recognise this picker's result when it
                // returns.
                activity.startActivityForResult(intent, 100);
                return;
            }

            default: {
                activity.startActivity(new Intent(activity, VehicleSelectorActivity.class));
                // The booking is turned into JSON only after the next screen has been started, and
                // the one bundle built from it is given to both loggers.
                final String what = activity.booking.toJson();
                 {
                    final Bundle bundle = new Bundle();
                    AnalyticsUtil.putChunkedString(bundle, what);
                    FirebaseAnalytics.getInstance(activity).a(bundle, "defined_what_are_we_moving");
                    AppEventsLogger.Companion.b(activity).a(bundle, "Defined what are we moving");
                }

                return;
            }

        }

    }

}
