/*
 * Handles every click on the booking summary screen through one listener whose action number,
 * fixed at construction, picks the branch: forwarding to the price container, opening the pickup
 * date dialog, rebuilding the start time list, validating and moving to checkout, or opening the
 * price breakdown. Each branch reads and writes state owned by the BookingSummaryActivity, chiefly
 * its booking, pickupCalendar, date picker dialog and start time input. The date branch bounds the
 * picker by the booking's default start, and the time branch bounds its list by the booking's
 * default, earliest and last allowed times. The checkout branch checks the chosen pickup against
 * that same default start before leaving the screen.
 */
package co.qualator.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import co.qualator.customer.models.Booking;
import co.qualator.shared_resources.AnalyticsUtil;
import co.qualator.shared_resources.models.SimpleTime;
import co.qualator.shared_resources.views.DropDownEditText;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public final class BookingSummaryClickListener implements android.view.View.OnClickListener {

    public final int action;
    public final BookingSummaryActivity activity;

    public BookingSummaryClickListener(BookingSummaryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                // performClick runs the price container's own click listener, so action 0 behaves
                // exactly as tapping that container.
                activity.priceContainer.performClick();
                break;
            case 1:
                BookingSummaryActivity activity = this.activity;

                // Truncates the booking's default start to the first millisecond of its day so the
                // whole earliest day stays selectable; a default start at 14:30 becomes
                // 00:00:00.000 on that same day.
                Calendar minimumPickupDate = activity.booking.getDefaultStartCalendar();
                minimumPickupDate.set(Calendar.HOUR_OF_DAY, minimumPickupDate.getMinimum(Calendar.HOUR_OF_DAY));
                minimumPickupDate.set(Calendar.MINUTE, minimumPickupDate.getMinimum(Calendar.MINUTE));
                minimumPickupDate.set(Calendar.SECOND, minimumPickupDate.getMinimum(Calendar.SECOND));
                minimumPickupDate.set(Calendar.MILLISECOND, minimumPickupDate.getMinimum(Calendar.MILLISECOND));

                DatePicker datePicker = activity.datePickerDialog.getDatePicker();
                long previousMinDate = datePicker.getMinDate();
                long minDate = minimumPickupDate.getTimeInMillis();
                // If the held pickup day falls before that start of day, the picker is moved onto
                // the earliest allowed day before it is shown.
                if (activity.pickupCalendar.before(minimumPickupDate)) {
                    datePicker.updateDate(minimumPickupDate.get(Calendar.YEAR), minimumPickupDate.get(Calendar.MONTH),
                            minimumPickupDate.get(Calendar.DAY_OF_MONTH));
                }
                // Bounds are only ever tightened: when the picker already has a minimum at or
                // after this one, both min and max stay as they are.
                if (previousMinDate < minDate) {
                    datePicker.setMinDate(minDate);
                    // Allow picking dates up to one year after the minimum date
                    Calendar maximumDate = Calendar.getInstance(TimeZone.getTimeZone(activity.booking.getTimeZoneId()));
                    maximumDate.setTimeInMillis(minDate);
                    maximumDate.add(Calendar.YEAR, 1);
                    // Pushing each field to its calendar maximum (23, 59, 59, 999) makes the last
                    // day fully selectable; a minimum at 00:00 on day D gives 23:59:59.999 on day
                    // D one year later, in the booking's time zone.
                    maximumDate.set(Calendar.HOUR_OF_DAY, maximumDate.getMaximum(Calendar.HOUR_OF_DAY));
                    maximumDate.set(Calendar.MINUTE, maximumDate.getMaximum(Calendar.MINUTE));
                    maximumDate.set(Calendar.SECOND, maximumDate.getMaximum(Calendar.SECOND));
                    maximumDate.set(Calendar.MILLISECOND, maximumDate.getMaximum(Calendar.MILLISECOND));
                    datePicker.setMaxDate(maximumDate.getTimeInMillis());
                }
                activity.datePickerDialog.show();
                break;
            case 2:
                activity = this.activity;
                Booking booking = activity.booking;
                Calendar selectedDate = activity.pickupCalendar;
                co.qualator.shared_resources.models.SimpleTime minimumTime;
                // The default start and earliest time are read while holding the booking's lock,
                // so both come from one consistent state of the booking.
                synchronized (booking) {
                    Calendar defaultStart = booking.getDefaultStartCalendar();
                    // On the default start's own day the list begins at the default start time; on
                    // any other day it begins at the booking's earliest time of day.
                    if (Booking.isSameDay(selectedDate, defaultStart)) {
                        minimumTime = new co.qualator.shared_resources.models.SimpleTime(defaultStart.getTimeZone().getID(), defaultStart.get(Calendar.HOUR_OF_DAY), defaultStart.get(Calendar.MINUTE), defaultStart.get(Calendar.SECOND));
                    } else {
                        minimumTime = booking.getEarliestTime();
                    }
                }
                // Computed once and passed to every label so all items use the same daylight
                // saving shift for the selected day.
                boolean willSetDst = BookingSummaryActivity.isDstShifted(activity.pickupCalendar);

                co.qualator.shared_resources.models.SimpleTime startFrom = (co.qualator.shared_resources.models.SimpleTime) activity.startTimeInput.getCurrentItemValue();
                // The list is rebuilt only when it has no current item or its current item's
                // seconds of day differ from the new minimum.
                if (startFrom == null || startFrom.getSecondsOfDay() - minimumTime.getSecondsOfDay() != 0) {
                    // Rebuild the start time choices in 15-minute steps
                    co.qualator.shared_resources.models.SimpleTime startTime = minimumTime;
                    co.qualator.shared_resources.models.SimpleTime lastTime = activity.booking.getLastAllowedTime();
                    // The capacity counts 15-minute gaps: a minimum of 09:00 (32400 s) and a last
                    // time of 10:00 (36000 s) give 3600 / 15 / 60 = 4, while the loop adds five
                    // items because both ends are included.
                    ArrayList<DropDownEditText.Item> timeItems = new ArrayList((lastTime.getSecondsOfDay() - startTime.getSecondsOfDay()) / 15 / 60);
                    co.qualator.shared_resources.models.SimpleTime lastStart = (co.qualator.shared_resources.models.SimpleTime) activity.startTimeInput.getSelectedItemValue();
                    // Stays -1 unless the previously selected time matches one of the new items;
                    // only the first match is kept.
                    int selectedIndex = -1;
                    while (startTime.getSecondsOfDay() - lastTime.getSecondsOfDay() <= 0) {
                        if (selectedIndex < 0 && lastStart != null && startTime.getSecondsOfDay() - lastStart.getSecondsOfDay() == 0) {
                            selectedIndex = timeItems.size();
                        }
                        timeItems.add(new DropDownEditText.Item(startTime, startTime.formatTime(willSetDst, activity.pickupCalendar), null));
                        startTime = startTime.addFifteenMinutes();
                    }
                    activity.startTimeInput.setItemsWithHint(null, timeItems);
                    activity.startTimeInput.selectIndex(selectedIndex, activity.startTimeLayout);
                }
                break;
            case 3:
                activity = this.activity;
                String startDate = activity.startDateInput.getText().toString().trim();
                String startTimeText = activity.startTimeInput.getText().toString().trim();
                // Both fields are checked so both errors can show at once; the flag records only a
                // missing date, and an empty time blocks the else branch by itself.
                boolean error = false;
                if (startDate.isEmpty()) {
                    activity.startDateLayout.setError("Select pickup start date");
                    error = true;
                }
                if (startTimeText.isEmpty()) {
                    activity.startTimeLayout.setError("Select pickup start time");
                } else if (!error) {
                    Calendar defaultCalendar = activity.booking.getDefaultStartCalendar();
                    if (activity.pickupCalendar.before(defaultCalendar)) {
                        activity.showMinimumTimeError(null, defaultCalendar.getTime());
                    }
                    else {
                        Booking.EstimatedPrice estimatedPrice = activity.booking.getEstimatedPrice();
                        // Checkout opens only when the booking holds an estimated price; otherwise
                        // the error method is called with no time.
                        if (estimatedPrice != null && estimatedPrice.hasEstimatedPrice()) {
                            activity.startActivity(new Intent(activity, CheckoutActivity.class));
                            String promoCode = activity.booking.getPromoCode();
                            // A multiplier above 1.0 selects the dynamic rate event name; 1.0 or
                            // below selects the one without.
                            if (activity.priceMultiplier > 1.0F) {
                                Bundle bundle = new Bundle();
                                AnalyticsUtil.putPromoCode(bundle, promoCode);
                                FirebaseAnalytics.getInstance(activity).a(bundle, "entered_checkout_with_dynamic_rate");
                                AppEventsLogger.Companion.b(activity).a(bundle, "Entered Checkout with Dynamic Rate");
                            } else {
                                Bundle bundle = new Bundle();
                                AnalyticsUtil.putPromoCode(bundle, promoCode);
                                FirebaseAnalytics.getInstance(activity).a(bundle, "entered_checkout_without_dynamic_rate");
                                AppEventsLogger.Companion.b(activity).a(bundle, "Entered Checkout without Dynamic Rate");
                            }
                            String pricingModel = estimatedPrice.getPricingModel();
                            // Whichever rate branch ran, a second bundle that also carries the
                            // pricing model under project_pricing goes to both FirebaseAnalytics
                            // and the AppEventsLogger.
                            Bundle checkoutBundle = new Bundle();
                            AnalyticsUtil.putPromoCode(checkoutBundle, promoCode);
                            checkoutBundle.putString("project_pricing", pricingModel);
                            FirebaseAnalytics.getInstance(activity).a(checkoutBundle, "entered_checkout");
                            AppEventsLogger.Companion.b(activity).a(checkoutBundle, "Entered Checkout");
                        } else {
                            activity.showMinimumTimeError(null, null);
                        }
                    }
                }
                break;
            default:
                // Any action other than 0 to 3 opens the price breakdown screen.
                activity = this.activity;
                Intent intent = new Intent(activity, PriceBreakdownActivity.class);
                activity.startActivity(intent);
        }
    }
}
