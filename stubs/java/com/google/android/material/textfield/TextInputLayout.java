// Stand-in for Material's TextInputLayout: a vertical LinearLayout of a hint label, the EditText
// that the layout gives it, and a line below for the error or the helper text.
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps a hint label above and an error-or-helper line below whatever field is added; the label
 * never floats, the field's own hint is moved into it while hints are enabled, and the error line
 * wins over the helper text.
 */
public class TextInputLayout extends LinearLayout {
    public static final int END_ICON_NONE = 0;

    private final TextView hintView;
    private final TextView bottomView;
    private EditText editText;
    private CharSequence hint;
    private boolean hintEnabled = true;
    private CharSequence error;
    private boolean errorEnabled;
    private CharSequence helperText;
    private boolean helperTextEnabled;
    private ColorStateList helperTextColor;
    private final ColorStateList errorColor;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        hintView = new TextView(context);
        hintView.setTextSize(12);
        bottomView = new TextView(context);
        bottomView.setTextSize(12);
        bottomView.setVisibility(GONE);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint });
        hint = a.getText(0);
        a.recycle();
        TypedArray colors = context.obtainStyledAttributes(new int[] { android.R.attr.colorError, android.R.attr.textColorSecondary });
        errorColor = ColorStateList.valueOf(colors.getColor(0, 0xFFB00020));
        hintView.setTextColor(colors.getColorStateList(1) != null ? colors.getColorStateList(1) : hintView.getTextColors());
        colors.recycle();
        super.addView(hintView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(bottomView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateHint();
    }

    /** The EditText given by the layout goes between the hint label and the bottom line. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof EditText && editText == null) {
            editText = (EditText) child;
            // As the real one, the layout takes the field's own hint as its label.
            if (hint == null) {
                hint = editText.getHint();
            }
            if (hintEnabled) {
                editText.setHint(null);
            }
            super.addView(child, indexOfChild(bottomView), params);
            updateHint();
        } else if (child instanceof ViewGroup && editText == null && findEditText((ViewGroup) child) != null) {
            // A group holding an EditText is accepted here, where the real layout takes only a
            // direct EditText child; unlike the branch above, the field keeps its own hint.
            super.addView(child, indexOfChild(bottomView), params);
            editText = findEditText((ViewGroup) child);
            if (hint == null) {
                hint = editText.getHint();
            }
            updateHint();
        } else {
            // A second EditText lands here as a plain child, where the real layout throws
            // IllegalArgumentException.
            super.addView(child, index < 0 ? indexOfChild(bottomView) : index, params);
        }
    }

    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            if (child instanceof ViewGroup && findEditText((ViewGroup) child) != null) return findEditText((ViewGroup) child);
        }
        return null;
    }

    public EditText getEditText() {
        return editText;
    }

    public CharSequence getHint() {
        return hintEnabled ? hint : null;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        updateHint();
    }

    public void setHintEnabled(boolean enabled) {
        if (enabled == hintEnabled) {
            return;
        }
        hintEnabled = enabled;
        if (editText != null) {
            // A disabled label leaves the hint inside the field, as the real one.
            editText.setHint(enabled ? null : hint);
        }
        updateHint();
    }

    /** The label does not move here, so there is no animation to switch. */
    public void setHintAnimationEnabled(boolean enabled) {
    }

    public void setHintTextAppearance(int resId) {
        hintView.setTextAppearance(resId);
    }

    public ColorStateList getHintTextColor() {
        return hintView.getTextColors();
    }

    public Typeface getTypeface() {
        return editText != null ? editText.getTypeface() : hintView.getTypeface();
    }

    private void updateHint() {
        hintView.setText(hint);
        hintView.setVisibility(hintEnabled && !TextUtils.isEmpty(hint) ? VISIBLE : GONE);
    }

    public CharSequence getError() {
        return errorEnabled ? error : null;
    }

    /** A non-empty error turns the error line on; null or empty clears it. */
    public void setError(CharSequence error) {
        this.error = error;
        if (!TextUtils.isEmpty(error)) {
            errorEnabled = true;
        }
        updateBottom();
    }

    public void setErrorEnabled(boolean enabled) {
        errorEnabled = enabled;
        if (!enabled) {
            error = null;
        }
        updateBottom();
    }

    public void setHelperText(CharSequence helperText) {
        this.helperText = helperText;
        if (!TextUtils.isEmpty(helperText)) {
            helperTextEnabled = true;
        }
        updateBottom();
    }

    public void setHelperTextEnabled(boolean enabled) {
        helperTextEnabled = enabled;
        updateBottom();
    }

    public void setHelperTextColor(ColorStateList color) {
        helperTextColor = color;
        updateBottom();
    }

    private void updateBottom() {
        if (errorEnabled && !TextUtils.isEmpty(error)) {
            bottomView.setText(error);
            bottomView.setTextColor(errorColor);
            bottomView.setVisibility(VISIBLE);
        } else if (helperTextEnabled && !TextUtils.isEmpty(helperText)) {
            bottomView.setText(helperText);
            bottomView.setTextColor(helperTextColor != null ? helperTextColor : hintView.getTextColors());
            bottomView.setVisibility(VISIBLE);
        } else {
            bottomView.setText(null);
            bottomView.setVisibility(GONE);
        }
    }

    /** No end icon is drawn here, so every mode leaves the field as END_ICON_NONE does. */
    public void setEndIconMode(int mode) {
    }
}
