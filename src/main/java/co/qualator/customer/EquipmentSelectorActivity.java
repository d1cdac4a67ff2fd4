/*
 * Shows the equipment available in the booking's zone and moves on to the next step with a Next
 * button. Each time the screen resumes, it rebuilds the booking. If no zone is set yet (id 0), it
 * shows a message whose dismiss listener is FinishOnDismissListener. Otherwise it requests the
 * zone's equipment and hands the result to ProjectActivityCallbacks. On pause, the adapter's
 * current items are written back into the booking, so the choice survives leaving the screen.
 */
package co.qualator.customer;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.Booking;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.adapters.EquipmentRecyclerAdapter;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EquipmentSelectorActivity extends BaseActivity {

    /**
     * Replaced on every resume, so onPause writes into the instance built by the latest onResume.
     */
    public Booking booking;
    public DefaultExpiredClientListener listener;
    public CommonHttpConnection connection;
    public EquipmentRecyclerAdapter adapter;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recycler_button);

        booking = new Booking(this);
        connection = new CommonHttpConnection(this);
        listener = new DefaultExpiredClientListener(this, connection);

        final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        final Button button = findViewById(R.id.button_action);

        adapter = new EquipmentRecyclerAdapter(this, currencyFormat);
        recyclerView.setAdapter(adapter);

        button.setText("Next");
        button.setOnClickListener(new SelectionClickListener(this, 4));
    }

    @Override
    public final void onPause() {
        super.onPause();
        final List items = adapter.items;
        // The items are stored as an unmodifiable view of the adapter's list; when the adapter
        // holds no list, null is stored.
        booking.setEquipment(items != null ? Collections.unmodifiableList(items) : null);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A fresh booking means the zone id is read again each time the screen comes back, not
        // only once in onCreate.
        booking = new Booking(this);
        final long zoneId = booking.getZoneId();
        // A zero zone id means no locations were chosen, so no request is made.
        if (zoneId == 0L) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.a.g = "Select initial and final locations first.";
            builder.k(R.string.ok, null);
            builder.a.n = new FinishOnDismissListener(this, 0);
            builder.q();

        } else
            connection.requestWithParams(this, "equipment/available_equipment/" + zoneId, "GET", null,
                    new ProjectActivityCallbacks(this, 11), listener,
                    new ClientErrorRedirectListener(this, 3), null, true);
    }
}
