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
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        int i4 = BookingSummaryActivity.DEFAULT_FLAG;
        BookingSummaryActivity bookingSummaryActivity = this.activity;
        bookingSummaryActivity.getClass();
        if (bookingSummaryActivity.applyStartDate(new SimpleDate(i, i2, i3))) {
            bookingSummaryActivity.fetchEstimate(bookingSummaryActivity.booking);
        }
    }
}
