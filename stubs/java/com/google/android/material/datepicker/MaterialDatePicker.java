// Stand-in for Material's MaterialDatePicker: a fragment with an input-mode toggle, a calendar
// or a typed-date field feeding its DateSelector, and a confirm button that hands the selection
// to the positive-button listeners.
package com.google.android.material.datepicker;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import co.qualator.shared_resources.views.ClickHandler;

import com.google.android.material.internal.CheckableImageButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Extends Fragment, not DialogFragment as Material's picker does, and is built with a public
 * constructor rather than MaterialDatePicker.Builder.
 */
public class MaterialDatePicker<S> extends Fragment {
    public static final int INPUT_MODE_CALENDAR = 0;
    public static final int INPUT_MODE_TEXT = 1;

    /** inputMode */
    public int C = INPUT_MODE_CALENDAR;
    /** headerToggleButton */
    public CheckableImageButton N;
    /** confirmButton */
    public Button P;

    private final DateSelector<S> dateSelector;
    private final ArrayList<MaterialPickerOnPositiveButtonClickListener<? super S>> positiveListeners = new ArrayList<>();
    private FrameLayout pickerFrame;

    public MaterialDatePicker(DateSelector<S> dateSelector) {
        this.dateSelector = dateSelector;
    }

    public boolean addOnPositiveButtonClickListener(MaterialPickerOnPositiveButtonClickListener<? super S> listener) {
        return positiveListeners.add(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        N = new CheckableImageButton(context);
        N.setImageResource(android.R.drawable.ic_menu_edit);
        N.setChecked(C == INPUT_MODE_TEXT);
        // The app's shared click handler does the toggle (kind 1).
        N.setOnClickListener(new ClickHandler(this, 1));
        pickerFrame = new FrameLayout(context);
        P = new Button(context);
        P.setText(android.R.string.ok);
        // Only notifies the listeners; Material's picker also dismisses itself after a positive
        // click.
        P.setOnClickListener(view -> {
            for (MaterialPickerOnPositiveButtonClickListener<? super S> listener : new ArrayList<>(positiveListeners)) {
                listener.onPositiveButtonClick(dateSelector.getSelection());
            }
        });
        root.addView(N);
        root.addView(pickerFrame);
        root.addView(P);
        K(N);
        J();
        P.setEnabled(dateSelector.V0());
        return root;
    }

    /** getDateSelector */
    public DateSelector<S> G() {
        return dateSelector;
    }

    /** startPickerFragment: a calendar, or a date field in text input mode */
    public void J() {
        Context context = pickerFrame.getContext();
        pickerFrame.removeAllViews();
        if (C == INPUT_MODE_TEXT) {
            EditText field = new EditText(context);
            // Always the US month/day/year pattern in UTC with strict parsing; Material's text
            // input follows the device locale's date format.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            field.setHint(format.toPattern());
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        dateSelector.select(format.parse(s.toString()).getTime());
                    } catch (ParseException e) {
                        field.setError("Invalid date");
                    }
                    P.setEnabled(dateSelector.V0());
                }
            });
            pickerFrame.addView(field);
        } else {
            CalendarView calendar = new CalendarView(context);
            calendar.setOnDateChangeListener((view, year, month, day) -> {
                Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                utc.clear();
                utc.set(year, month, day);
                dateSelector.select(utc.getTimeInMillis());
                P.setEnabled(dateSelector.V0());
            });
            pickerFrame.addView(calendar);
        }
    }

    /** updateToggleContentDescription */
    public void K(CheckableImageButton toggle) {
        toggle.setContentDescription(C == INPUT_MODE_TEXT ? "Switch to calendar input mode" : "Switch to text input mode");
    }
}
