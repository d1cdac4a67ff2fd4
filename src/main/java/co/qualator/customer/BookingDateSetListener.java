/*
 * Bridges the date picker to BookingSummaryActivity. The picked date becomes the booking's start
 * date, and a new estimate is fetched only when applyStartDate returns true. The month goes
 * through exactly as the picker supplies it, which is zero-based.
 */
package co.qualator.customer;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import co.qualator.shared_resources.models.SimpleDate;

public final class BookingDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final BookingSummaryActivity activity;

    public BookingDateSetListener(BookingSummaryActivity bookingSummaryActivity) {
        this.activity = bookingSummaryActivity;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        BookingSummaryActivity bookingSummaryActivity = this.activity;
        if (bookingSummaryActivity.applyStartDate(new SimpleDate(year, month, dayOfMonth))) {
            bookingSummaryActivity.fetchEstimate(bookingSummaryActivity.booking);
        }
    }
}
