package co.qualator.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.qualator.shared_resources.AnalyticsUtil;
import co.qualator.shared_resources.SelectCargoItemsActivity;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Mode 0 opens item selection. Any other mode moves on to vehicle selection and records analytics.
 */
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
                if (true) {
                    final CargoItemsActivity this_ = activity;
                    // The cast must hold, because the list is put into the intent as a
                    // Serializable ArrayList. Another List type throws here.
                    final ArrayList cargoItems = (ArrayList) this_.cargoItemsAdapter.items;
                    final ArrayList locations = this_.locations;
                    final Intent intent = new Intent(this_, SelectCargoItemsActivity.class);
                    intent.putExtra("extra.CARGO_ITEMS", cargoItems);
                    intent.putExtra("extra.ALLOW_UNLISTED_ITEMS_ADDITION", true);
                    intent.putExtra("extra.LOCATIONS", locations);
                    // Request code 100 identifies the item selection result when it returns.
                    this_.startActivityForResult(intent, 100);
                    return;

                }
            }

            default: {
                if (true) {
                    final CargoItemsActivity this_ = activity;
                    // Navigation starts before the analytics events are logged. The same parameter
                    // bundle, built from the project's analytics label, goes to both analytics
                    // calls.
                    this_.startActivity(new Intent(this_, VehicleSelectorActivity.class));
                    final String what = this_.booking.toJson();
                     {
                        final Bundle bundle = new Bundle();
                        AnalyticsUtil.putChunkedString(bundle, what);
                        FirebaseAnalytics.getInstance(this_).a(bundle, "defined_what_are_we_moving");
                        AppEventsLogger.Companion.b(this_).a(bundle, "Defined what are we moving");
                    }

                    return;

                }
            }

        }

    }

}
