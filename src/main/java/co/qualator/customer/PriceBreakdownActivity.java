/*
 * Shows the breakdown of the current booking's estimated price. onCreate inflates the layout and
 * caches each view in a field, and onResume then builds a fresh Booking and fills those views, so
 * onCreate has to have run first. The estimate picks one of three layouts: offer pricing with each
 * vehicle's upfront base price, upfront pricing as a project price with per-minute detail, or the
 * default estimate with a fees section. After that a fee sentence is built from the vehicles' base
 * fees and the surcharge row is toggled. When there is no usable estimate, the activity finishes
 * instead.
 */
package co.qualator.customer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import co.qualator.customer.models.Booking;
import co.qualator.customer.models.Vehicle;
import co.qualator.shared_resources.BaseActivity;

import java.text.NumberFormat;
import java.util.Locale;

/** Activity for showing a detailed breakdown of the estimated/upfront price. */
public class PriceBreakdownActivity
        extends BaseActivity {
    public final static int DEFAULT_FEE_COUNT = 0;

    public TextView basePriceText;
    public TextView priceDescriptionText;
    public TextView priceNoteText;
    public TextView feesText;
    public TextView priceSubtitleText;
    public TextView priceTitleText;
    public TextView priceDetailText;
    public TextView totalPriceText;
    public TextView detailLabel1;
    public TextView detailLabel2;
    public TextView detailLabel3;
    public Group feesGroup;
    public Group projectGroup;
    public Group surchargeGroup;
    public View surchargeView;
    public ViewGroup estimatedContainer;
    public TextView vehicle1Label;
    public TextView vehicle1Amount;
    public TextView vehicle2Label;
    public TextView vehicle2Amount;

    /**
     * Fixed to the US locale, so amounts always format as dollars, for example 12.5 becomes
     * "$12.50", whatever the device locale is.
     */
    public NumberFormat currencyFormat;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_breakdown);
        currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);

        // These lookups fill the fields that onResume reads; Android always calls onCreate before
        // onResume, so they are set by the time it runs.
        estimatedContainer = findViewById(R.id.containerEstimated);
        vehicle1Label = findViewById(R.id.vehicle1Title);
        vehicle1Amount = findViewById(R.id.vehicle1Amount);
        vehicle2Label = findViewById(R.id.vehicle2Title);
        vehicle2Amount = findViewById(R.id.vehicle2Amount);
        basePriceText = findViewById(R.id.basePriceAmount);
        priceDescriptionText = findViewById(R.id.priceDescription);
        // Despite its name, this field is bound to the surcharge amount view and receives the
        // equipment price.
        priceSubtitleText = findViewById(R.id.surchargeAmount);
        surchargeGroup = findViewById(R.id.groupSurcharge);
        surchargeView = findViewById(R.id.horizontalLineSurcharge);
        priceNoteText = findViewById(R.id.priceEstimatedNote);
        feesGroup = findViewById(R.id.groupFees);
        priceTitleText = findViewById(R.id.priceTitle);
        priceDetailText = findViewById(R.id.priceDetail);
        // Bound to the hold amount view; it shows the authorization hold amount inside the total
        // price format string.
        totalPriceText = findViewById(R.id.detailHoldAmount);
        detailLabel1 = findViewById(R.id.detailLabel1);
        detailLabel2 = findViewById(R.id.detailLabel2);
        detailLabel3 = findViewById(R.id.detailLabel3);
        projectGroup = findViewById(R.id.groupProject);
        feesText = findViewById(R.id.priceFees);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new Booking is built on every resume, so coming back to this screen re-reads the
        // current booking instead of keeping a stale copy.
        Booking booking = new Booking(this);
        Booking.EstimatedPrice estimatedPrice = booking.getEstimatedPrice();
        // A null estimate, or one that reports no estimated price, skips all view setup and
        // finishes the activity.
        if (estimatedPrice != null && estimatedPrice.hasEstimatedPrice()) {
            Vehicle vehicle1 = booking.getPrimaryVehicle();
            Vehicle vehicle2 = booking.getSecondVehicle();
            basePriceText.setText(estimatedPrice.getFormattedBaseFee());
            priceDescriptionText.setText(estimatedPrice.getFormattedPerMinuteRate());
            priceNoteText.setText(estimatedPrice.getFormattedMinEstimatedPrice());
            priceSubtitleText.setText(estimatedPrice.getFormattedEquipmentPrice());
            priceDetailText.setText(estimatedPrice.getFormattedEstimatedPrice());
            totalPriceText.setText(getString(R.string.total_price_format, currencyFormat.format(estimatedPrice.getAuthorizationHoldAmount())));
            // In offer pricing each vehicle row shows that vehicle's upfront full base price; a
            // missing vehicle hides both its label and its amount.
            if (estimatedPrice.isOfferPricing()) {
                if (vehicle1 != null) {
                    vehicle1Amount.setText(currencyFormat.format(vehicle1.getUpfrontFullBasePrice()));
                    vehicle1Label.setVisibility(View.VISIBLE);
                    vehicle1Amount.setVisibility(View.VISIBLE);
                } else {
                    vehicle1Label.setVisibility(View.GONE);
                    vehicle1Amount.setVisibility(View.GONE);
                }
                if (vehicle2 != null) {
                    vehicle2Amount.setText(currencyFormat.format(vehicle2.getUpfrontFullBasePrice()));
                    vehicle2Label.setVisibility(View.VISIBLE);
                    vehicle2Amount.setVisibility(View.VISIBLE);
                } else {
                    vehicle2Label.setVisibility(View.GONE);
                    vehicle2Amount.setVisibility(View.GONE);
                }
                priceTitleText.setText("Estimated price");
                detailLabel1.setText(R.string.base_estimated_fee_title);
                detailLabel2.setText(R.string.charge_description);
                detailLabel3.setText(R.string.min_cost_title);
                estimatedContainer.setVisibility(View.VISIBLE);
                feesGroup.setVisibility(View.GONE);
                projectGroup.setVisibility(View.GONE);
            } else if (estimatedPrice.isUpfrontPricing()) {
                // The casts truncate, so a duration of 45.9 becomes 45. With no second vehicle,
                // duration2 copies duration1, which means the two can only differ when both
                // vehicles exist.
                final int estimatedDuration1 = (vehicle1 == null)? 0 : (int)vehicle1.getMaxUpfrontEstimatedDuration();
                final int estimatedDuration2 = (vehicle2 == null)? estimatedDuration1 : (int)vehicle2.getMaxUpfrontEstimatedDuration();
                priceTitleText.setText("Project price");
                detailLabel1.setText(R.string.project_base_fee);
                detailLabel2.setText(R.string.charge_description);
                // For example, durations of 60 and 90 use the list format with each vehicle's own
                // rate and duration. Equal durations, or a single vehicle, fall back to one line
                // built from the estimate's maximum duration and its formatted rate.
                if (vehicle1 != null && vehicle2 != null && estimatedDuration1 != estimatedDuration2) {
                    detailLabel3.setText(getString(R.string.price_per_minute_lst_format,
                            currencyFormat.format(vehicle1.getPerMinuteRate()), estimatedDuration1,
                            currencyFormat.format(vehicle2.getPerMinuteRate()), estimatedDuration2));
                } else {
                    detailLabel3.setText(getString(R.string.project_min_cost_description,
                            (int)estimatedPrice.getMaxUpfrontEstimatedDuration(), estimatedPrice.getFormattedPerMinuteRate()));
                }
                estimatedContainer.setVisibility(View.GONE);
                feesGroup.setVisibility(View.GONE);
                // In upfront pricing the project group is shown only when overtime is allowed; the
                // other two branches set it to a fixed visibility.
                projectGroup.setVisibility(estimatedPrice.isOvertimeAllowed()? View.VISIBLE : View.GONE);
            } else {
                priceTitleText.setText("Estimated price");
                detailLabel1.setText(getString(R.string.estimated_fee_title,
                        estimatedPrice.getFormattedBaseFee(), estimatedPrice.getFormattedPerMinuteRate()));
                detailLabel2.setText(R.string.charge_description);
                detailLabel3.setText(getString(R.string.minimum_placeholder, estimatedPrice.getFormattedMinEstimatedPrice()));
                estimatedContainer.setVisibility(View.GONE);
                feesGroup.setVisibility(View.VISIBLE);
                projectGroup.setVisibility(View.VISIBLE);
            }
            String feeDescription;
            synchronized (booking) {
                Vehicle[] vehicles = booking.getVehicles();
                if (vehicles == null) {
                    // Without a vehicle array, a flat per-Delivery-Pro fee sentence is used in
                    // place of per-vehicle fees.
                    feeDescription = booking.currencyFormat.format(10.0) + " fee per Delivery Pro";
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (Vehicle vehicle : vehicles) {
                        // Null vehicles and vehicles whose base fee is zero or negative are
                        // skipped. Each vehicle that is kept appends ", <fee> fee for <type>"
                        // using the booking's own formatter and a lower-cased type name.
                        if (vehicle != null && vehicle.getBaseFee() > 0) {
                            builder.append(", ");
                            builder.append(booking.currencyFormat.format(vehicle.getBaseFee()));
                            builder.append(" fee for ");
                            builder.append(vehicle.getFormattedTypeName().toLowerCase(Locale.getDefault()));
                        }
                    }
                    // Drop the leading separator and join the last two entries with "and".
                    if (builder.length() > 2) {
                        // Worked example: ", $15.00 fee for pickup, $20.00 fee for van" first
                        // loses its leading ", ". The last ", " then becomes " and ", which gives
                        // "$15.00 fee for pickup and $20.00 fee for van". Three entries read "A, B
                        // and C". When no vehicle is kept, the builder stays empty and so does the
                        // description.
                        builder.delete(0, 2);
                    }
                    int lastIndexOf = builder.lastIndexOf(", ");
                    if (lastIndexOf > -1) {
                        builder.replace(lastIndexOf, lastIndexOf + 2, " and ");
                    }
                    feeDescription = builder.toString();
                }
            }
            feesText.setText(getString(R.string.price_content_fee_description, feeDescription));
            // The divider is shown whenever a positive equipment price exists. Otherwise it copies
            // the fees group's visibility, so this step has to follow the branch above that sets
            // that group.
            if (estimatedPrice.getEquipmentPrice() > 0) {
                surchargeGroup.setVisibility(View.VISIBLE);
                surchargeView.setVisibility(View.VISIBLE);
            } else {
                surchargeGroup.setVisibility(View.GONE);
                surchargeView.setVisibility(feesGroup.getVisibility());
            }
        } else {
            // Finishing here means that a resume without an estimate closes the screen, with any
            // transition animation.
            supportFinishAfterTransition();
        }
    }
}
