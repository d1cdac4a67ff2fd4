// Stand-in for Material's MaterialAlertDialogBuilder: the AppCompat AlertDialog.Builder.
package com.google.android.material.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class MaterialAlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Applies no Material theme overlay or dialog background, unlike Material's builder.
     */
    public MaterialAlertDialogBuilder(Context context) {
        super(context);
    }
}
