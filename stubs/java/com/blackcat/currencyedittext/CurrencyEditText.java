// Stand-in for CurrencyEditText: an EditText whose digits are the amount in the currency's smallest
// unit, shown formatted for its locale ("750" shows as $7.50); an amount of 0 leaves it empty.
package com.blackcat.currencyedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class CurrencyEditText extends EditText {
    /** locale */
    public Locale p = Locale.getDefault();
    /** decimalDigits */
    public int v;
    private boolean formatting;

    public CurrencyEditText(Context context) {
        this(context, null);
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        v = a(p).getDefaultFractionDigits();
        // The keyboard offers digits; no key listener filters out the sign and separators of a formatted amount.
        setRawInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) {
                    reformat(s);
                }
            }
        });
    }

    /** getCurrencyForLocale(locale): the locale's currency, else the US dollar */
    public Currency a(Locale locale) {
        try {
            return Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
            return Currency.getInstance(Locale.US);
        }
    }

    /** refreshView(): formats the text and hint for the current locale and digits */
    public void b() {
        setHint(format(BigDecimal.ZERO));
        reformat(getText());
    }

    private void reformat(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        BigDecimal amount = digits.isEmpty() ? BigDecimal.ZERO : new BigDecimal(digits).movePointLeft(v);
        String text = amount.signum() == 0 ? "" : format(amount);
        if (!text.equals(s.toString())) {
            // A filter set on the field would strip the currency sign and separators.
            InputFilter[] filters = s.getFilters();
            formatting = true;
            s.setFilters(new InputFilter[0]);
            s.replace(0, s.length(), text);
            s.setFilters(filters);
            formatting = false;
            setSelection(s.length());
        }
    }

    private String format(BigDecimal amount) {
        NumberFormat format = NumberFormat.getCurrencyInstance(p);
        format.setCurrency(a(p));
        format.setMinimumFractionDigits(v);
        format.setMaximumFractionDigits(v);
        return format.format(amount);
    }
}
