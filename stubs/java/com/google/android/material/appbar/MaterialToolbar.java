// Stand-in for Material's MaterialToolbar: the AppCompat Toolbar under its Material name.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class MaterialToolbar extends Toolbar {

    /**
     * Only the two-argument constructor; the real MaterialToolbar also has one-argument and
     * three-argument ones.
     */
    public MaterialToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
