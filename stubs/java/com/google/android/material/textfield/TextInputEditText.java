// Stand-in for Material's TextInputEditText: the EditText that sits in a TextInputLayout.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose constructors always fall back to the theme's edit-text style.
 */
public class TextInputEditText extends EditText {

    public TextInputEditText(Context context) {
        this(context, null);
    }

    public TextInputEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /** A defStyleAttr of 0 takes the theme's edit-text style, so the field stays editable-looking. */
    public TextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr != 0 ? defStyleAttr : android.R.attr.editTextStyle);
    }
}
