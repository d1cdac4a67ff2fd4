/*
 * Formats a card number field into groups of four digits and draws the matching brand icon inside
 * its right edge. Each edit goes through onTextChanged, which strips spaces, rebuilds the text
 * with formatWithSpaces, picks an icon with findCardIconRes and writes the text back, after which
 * onDraw paints the current icon. The brand lookup is static, so other views use it without an
 * instance.
 */
package co.qualator.customer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.qualator.customer.R;

import com.google.android.material.textfield.TextInputEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditCardEditText extends TextInputEditText {

    // Card brand icon resource -> pattern matching the (partial) card number of that brand
    public static final SparseArray<Pattern> cardPatterns = new SparseArray<>();

    static {
        final Pattern VISA_PATTERN = Pattern.compile
                ("^4\\d{0,15}$");

        final Pattern MASTERCARD_PATTERN = Pattern.compile
                ("^5[1-5]\\d{0,14}$");

        final Pattern DISCOVER_PATTERN = Pattern.compile
                ("^6(?:011\\d\\d|5\\d{4}|4[4-9]\\d{3}" +
                        "|22(?:1(?:2[6-9]|[3-9]\\d)|[2-8]\\d\\d|9(?:[01]\\d|2[0-5])))\\d{0,10}$");

        final Pattern JCB_PATTERN = Pattern.compile
                ("^35(?:2[89]|[3-8]\\d)\\d{0,12}$");

        final Pattern AMEX_PATTERN = Pattern.compile
                ("^3[47]\\d{0,13}$");

        final Pattern MAESTRO_PATTERN = Pattern.compile
                ("^(?:5[0678]\\d\\d|6304|6390|67\\d\\d)\\d{0,15}$");

        final Pattern DINERS_CLUB_PATTERN = Pattern.compile
                ("^(?:3(?:0[0-5]|[68]\\d)\\d{0,11}|54\\d{0,14})$");

        cardPatterns.put(R.drawable.ic_card_visa, VISA_PATTERN);
        cardPatterns.put(R.drawable.ic_card_mastercard, MASTERCARD_PATTERN);
        cardPatterns.put(R.drawable.ic_card_discover, DISCOVER_PATTERN);
        cardPatterns.put(R.drawable.ic_card_jcb, JCB_PATTERN);
        cardPatterns.put(R.drawable.ic_card_amex, AMEX_PATTERN);
        cardPatterns.put(R.drawable.ic_card_maestro, MAESTRO_PATTERN);
        cardPatterns.put(R.drawable.ic_card_diners, DINERS_CLUB_PATTERN);
    }

    // Inserts a space after every group of four digits
    public static String formatWithSpaces(String s) {
        StringBuilder res = new StringBuilder(s);
        // Spaces are inserted from the last group backward so the earlier positions stay valid: 16
        // digits give i = 15 / 4 = 3, inserting at 12, 8 and 4 to give "1234 5678 9012 3456". Four
        // digits give i = 0 and no space, and an empty string gives (-1) / 4 = 0 too.
        int i = (s.length() - 1) / 4;
        while (i > 0) {
            res.insert(i * 4, " ");
            i--;
        }
        return res.toString();
    }

    public static int findCardIconRes(@Nullable String cc) {
        String number;
        if (cc != null) {
            number = cc.toString();
        } else number = null;


        if (number == null || number.isEmpty())
            return R.drawable.ic_card_generic;

        // Asterisks become zeros and every other non-digit is dropped, so "**** 1234" becomes
        // "00001234", which no pattern accepts, giving the generic icon. A string with no digits
        // ends as "" and also gets the generic icon.
        String mNumber = number.replace("*", "0").replaceAll("[^0-9]+", "");

        int size = cardPatterns.size();

        for (int i = 0; i < size; i++) {
            int key = cardPatterns.keyAt(i);
            Pattern p = cardPatterns.get(key);
            Matcher m = p.matcher(mNumber);
            if (m.matches())
                return key;
        }

        return R.drawable.ic_card_generic;
    }

    public boolean suppressTextChange;
    public Drawable cardIcon;
    public final int iconPadding;

    public CreditCardEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        // 23 characters hold 19 digits plus the (19 - 1) / 4 = 4 spaces that formatWithSpaces adds
        // to them.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        cardIcon = ContextCompat.getDrawable(context, R.drawable.ic_card_generic);
        //noinspection ConstantConditions
        iconPadding = (int) (32 * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cardIcon == null) return;

        final CharSequence error = getError();
        final int height = getHeight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        // The icon is never taller than the space inside the vertical padding and is centred in
        // it. Its width keeps the intrinsic aspect ratio, so a 48-pixel-high icon with an
        // intrinsic size of 72 by 48 spans 72 pixels leftward from rexp.
        final int drawableHeight = Math.min(height - vPadding,
                cardIcon.getIntrinsicHeight());

        final int top = getPaddingTop() + (height - vPadding - drawableHeight) / 2;
        final int bottom = height - getPaddingBottom() - (height - vPadding - drawableHeight) / 2;

        final int rexp = getWidth() - getPaddingRight() -
                (error != null && error.length() > 0 ? iconPadding : 0);

        final int left = (int) (rexp - (float) drawableHeight *
                cardIcon.getIntrinsicWidth() / cardIcon.getIntrinsicHeight());

        cardIcon.setBounds(left, top, rexp, bottom);
        cardIcon.draw(canvas);
    }


    @Override
    public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Ignore the change caused by our own setText below
        if (suppressTextChange) {
            suppressTextChange = false;
            return;
        }

        text = text.toString().replace(" ", "");
        // Past 19 digits, the text is neither reformatted nor re-matched.
        if (text.length() > 19)
            return; //card text is beyond text allowed

        final CharSequence formattedNumber = formatWithSpaces((String) text);

        cardIcon = ContextCompat.getDrawable(getContext(), findCardIconRes((String) text));

        // Without this flag the setText below would trigger another round of formatting and
        // setText. The caret then goes to the end of the reformatted text.
        suppressTextChange = true;
        setText(formattedNumber);
        //noinspection ConstantConditions
        setSelection(formattedNumber.length());
    }

    @Nullable
    public String getRawText() {
        final Editable text = getText();
        // Returns the digits without spaces, or null when the field holds no Editable.
        return text != null ? text.toString().replace(" ", "") : null;
    }
}
