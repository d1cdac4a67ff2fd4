/*
 * Lets the user choose a vehicle type for the current Booking. A tabbed ViewPager shows one page
 * per vehicle, and a radio group chooses between two service kinds. onCreate reads the saved
 * choice from the Booking and builds the pager. It then posts the booking's cargo, addresses and
 * price multiplier to the server, and VehicleListResponseListener handles the reply. Page changes,
 * radio changes and the OK button go to separate listener classes that call back into
 * updateDetailsVisibility and setSelectionHighlight.
 */
package co.qualator.customer;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.Booking;
import co.qualator.customer.models.Vehicle;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.ViewsUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class VehicleSelectorActivity extends BaseActivity {
    public TabLayout tabLayout;
    public View placeholderView;
    public VehiclePagerAdapter pagerAdapter;
    public TextView selectedTitle;
    public RadioGroup radioGroup;
    public TextView hintText;
    public Group detailsGroup;

    /**
     * Resolved from the theme in onCreate; setSelectionHighlight switches selectedTitle between
     * these two colors.
     */
    public int defaultTextColor;
    public int selectedTextColor;

    public CommonHttpConnection connection;
    public DefaultExpiredClientListener listener;
    /**
     * Replaced with a new Booking on each onResume; loadVehicleTypes reads from whichever instance
     * is current.
     */
    public Booking booking;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_selector);
        booking = new Booking(this);

        connection = new CommonHttpConnection(this);
        listener = new DefaultExpiredClientListener(this, connection);

        final int selectedService = booking.getVehicleSelection();

        tabLayout = findViewById(R.id.tab_layout);
        placeholderView = findViewById(R.id.placeholder_view);
        final ViewPager pager = findViewById(R.id.view_pager);
        selectedTitle = findViewById(R.id.selected_title_text_view);
        radioGroup = findViewById(R.id.radio_group);
        hintText = findViewById(R.id.hint_text_view);
        detailsGroup = findViewById(R.id.details_group);
        final Button okButton = findViewById(R.id.ok_button);

        // Index 0 is textColorPrimary and index 1 is selectedTextColor; each falls back to a fixed
        // app color when the theme leaves it unset, and the TypedArray is recycled right after
        // reading.
        final int[] attrs = new int[] { android.R.attr.textColorPrimary, R.attr.selectedTextColor };
        final int defaultColor = ContextCompat.getColor(this, R.color.colorOnLightBackground);
        final int accentColor = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        final TypedArray a = obtainStyledAttributes(attrs);
        defaultTextColor = a.getColor(0, defaultColor);
        selectedTextColor = a.getColor(1, accentColor);
        a.recycle();

        placeholderView.setVisibility(View.INVISIBLE);
        pagerAdapter = new VehiclePagerAdapter(this, pager);

        tabLayout.setupWithViewPager(pager);
        pager.setAdapter(pagerAdapter);

        // A saved value of -1 leaves nothing checked, 1 checks R.id.vehicles, and any other value
        // checks R.id.sharedVehicle.
        if (selectedService == -1) {
            radioGroup.clearCheck();
        } else {
            radioGroup.check(selectedService == 1 ? R.id.vehicles : R.id.sharedVehicle);
        }
        // No vehicles have been loaded yet, so this returns null and updateDetailsVisibility shows
        // the details group.
        final Vehicle selectedVehicle = VehiclePagerAdapter.getSelectedVehicle(pagerAdapter);
        updateDetailsVisibility(selectedVehicle);

        pager.b(new VehiclePageChangeListener(this));

        // Matched case-insensitively, so "PER_MINUTE_BASED" also counts; a null or different
        // pricing model gives false.
        final boolean perMinuteBased = "per_minute_based".equalsIgnoreCase(booking.getPricingModel());
        radioGroup.setOnCheckedChangeListener(new VehicleTypeChangeListener(this, perMinuteBased));

        okButton.setOnClickListener(new SelectionClickListener(this, 12));

        // withHelper is true only when the saved choice is 1, so a cleared choice (-1) loads the
        // non-helper list.
        loadVehicleTypes(selectedService == 1, perMinuteBased, booking.getPrimaryVehicle());
    }

    @Override
    public void onResume() {
        super.onResume();
        booking = new Booking(this);
    }

    /**
     * A null vehicle or one that allows a helper shows the details. Otherwise the radio check is
     * cleared, the group is hidden, and the title goes back to the default color with the hint
     * hidden.
     */
    public final void updateDetailsVisibility(@Nullable final Vehicle selectedVehicle) {
        if (selectedVehicle == null || selectedVehicle.isHelperAllowed()) {
            detailsGroup.setVisibility(View.VISIBLE);
            return;
        }

        radioGroup.clearCheck();
        detailsGroup.setVisibility(View.GONE);
        setSelectionHighlight(false);
    }

    /**
     * The hint is visible only while the title uses the selected color.
     */
    public final void setSelectionHighlight(final boolean isSelected) {
        if (isSelected) {
            selectedTitle.setTextColor(selectedTextColor);
            hintText.setVisibility(View.VISIBLE);
        } else {
            selectedTitle.setTextColor(defaultTextColor);
            hintText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request from the current booking: project_type_id is 3 with a helper and 1
     * without. If reading the cargo or address JSON throws, an alert with a failure message is
     * built, the exception is logged, and no request is sent.
     */
    public final void loadVehicleTypes(
        final boolean withHelper, final boolean perMinuteBased, @Nullable final Vehicle originVehicle
    ) {
        final ArrayMap parameters = new ArrayMap<>();
        try {
            parameters.put("project_type_id", withHelper ? 3 : 1);
            parameters.put("project_cargo_item_list", booking.getCargoItemsJson());
            parameters.put("project_address_list", booking.getLocationsJson());
            parameters.put("price_multiplier", booking.getPriceMultiplier());
        } catch (final JSONException e) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.a.g = "Communication with server failed. Try again later.";
            builder.k(R.string.ok, null);
            builder.a.n = new VehicleSelectorDismissListener(this, 0);
            builder.q();

            CrashReportHandler.Companion.logException(getClass(), e);
            return;
        }

        // The response listener receives the same helper and pricing flags plus the origin
        // vehicle; expired-client and client-error cases go to their own listeners.
        connection.requestWithParams(
            this, "vehicle_types/get_all_displayable_vehicle", "POST", parameters,
            new VehicleListResponseListener(this, withHelper, perMinuteBased, originVehicle),
            listener, new ClientErrorRedirectListener(this, 6), null, true
        );
    }

    /**
     * Pager adapter over the loaded vehicle list. The list, showBadge and perMinuteBased are
     * public fields set from outside, and every page is built from them.
     */
    public static class VehiclePagerAdapter extends PagerAdapter {
        public final LayoutInflater inflater;
        public final Context context;
        /**
         * US-locale currency format, so 12.5 renders as "$12.50".
         */
        public final NumberFormat currencyFormat;
        public final ViewPager viewPager;
        public boolean showBadge;
        /**
         * A raw list, cast to Vehicle on each read; it stays null until vehicles load.
         */
        public List vehicles;
        public boolean perMinuteBased;

        public VehiclePagerAdapter(final Context context, final ViewPager viewPager) {
            this.context = context;
            this.viewPager = viewPager;
            this.inflater = LayoutInflater.from(context);
            this.currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
        }

        @Nullable
        public static Vehicle getSelectedVehicle(final VehiclePagerAdapter adapter) {
            // Returns the vehicle at the pager's current page, or null when the list is null or
            // empty; it assumes the current item index lies within the list.
            return adapter.vehicles != null && !adapter.vehicles.isEmpty() ? (Vehicle)adapter.vehicles.get(adapter.viewPager.getCurrentItem()) : null;
        }

        @Override
        public int c() {
            // Page count: the list size, or 0 before loading.
            return vehicles != null ? vehicles.size() : 0;
        }

        @Nullable
        @Override
        public CharSequence e(final int position) {
            // Tab title is the vehicle's formatted type name; without a list it is "Unnamed".
            return vehicles != null ? ((Vehicle)vehicles.get(position)).getFormattedTypeName() : "Unnamed";
        }

        @Override
        public Object f(final ViewGroup container, final int position) {
            // With a null list the count is 0, so reaching here without a list throws a clear
            // message instead of failing on a null list.
            if (vehicles == null) throw new NullPointerException("vehicles should not be null");

            final View item = inflater.inflate(R.layout.tab_vehicle_selection, container, false);
            final ViewHolder viewHolder = new ViewHolder(item);

            final Vehicle vehicle = (Vehicle)vehicles.get(position);
            // Both flags are read when the page is built, so changing them only affects pages
            // created afterwards.
            final boolean showBadge = VehiclePagerAdapter.this.showBadge;
            final boolean perMinuteBased = VehiclePagerAdapter.this.perMinuteBased;
            final String imageUrl = vehicle.getImageUrl();
            final String typeName = vehicle.getDescription();
            final float perMinuteRate = vehicle.getPerMinuteRate();
            final double baseFee = vehicle.getBaseFee();

            // A vehicle with an image URL has it handed to Glide with the ViewsUtils center-crop
            // options; one without shows the generic vehicle mipmap.
            if (imageUrl != null) {
                Glide.b(context).b(context).l(imageUrl).B(ViewsUtils.getCenterCropOptions()).E(viewHolder.icon);
            } else {
                viewHolder.icon.setImageResource(R.mipmap.img_vehicle_type_generic);
            }

            viewHolder.badge.setVisibility(showBadge ? View.VISIBLE : View.INVISIBLE);
            viewHolder.name.setText(typeName);
            // Both price texts are always set, but each shows only in the per-minute model and
            // only when positive. For example, a base fee of 5.0 gives "$5.00 base fee", while a
            // rate of 0 hides the per-minute line.
            final String baseFeeText = currencyFormat.format(baseFee) + " base fee";
            viewHolder.baseFee.setText(baseFeeText);
            final String perMinuteFeeText = "+ " + currencyFormat.format(perMinuteRate) + " per minute";
            viewHolder.perMinuteFee.setText(perMinuteFeeText);

            // The name line is hidden when the description is null or empty.
            viewHolder.name.setVisibility(typeName != null && !typeName.isEmpty() ? View.VISIBLE : View.GONE);
            viewHolder.baseFee.setVisibility(perMinuteBased && baseFee > 0 ? View.VISIBLE : View.GONE);
            viewHolder.perMinuteFee.setVisibility(perMinuteBased && perMinuteRate > 0 ? View.VISIBLE : View.GONE);

            // The inflated view is both added to the container and returned as the page key. That
            // is why g compares by identity and a removes the page by casting it back to View.
            container.addView(item);
            return item;
        }

        @Override
        public boolean g(final View view, final Object object) {
            return view == object;
        }

        @Override
        public void a(final ViewGroup container, final int position, final Object object) {
            container.removeView((View)object);
        }

        @Override
        public int d() {
            // POSITION_NONE: pages are recreated whenever the data set changes
            return POSITION_NONE;
        }

        /**
         * Holds the five views of one tab_vehicle_selection page, looked up once when the page is
         * created.
         */
        public static class ViewHolder {
            public final ImageView icon;
            public final ImageView badge;
            public final TextView name;
            public final TextView baseFee;
            public final TextView perMinuteFee;

            public ViewHolder(final View parent) {
                icon = parent.findViewById(R.id.icon_image_view);
                badge = parent.findViewById(R.id.badge_image_view);
                name = parent.findViewById(R.id.vehicle_description_text_view);
                baseFee = parent.findViewById(R.id.base_fee_pricing_text_view);
                perMinuteFee = parent.findViewById(R.id.per_minute_pricing_text_view);
            }
        }
    }
}
