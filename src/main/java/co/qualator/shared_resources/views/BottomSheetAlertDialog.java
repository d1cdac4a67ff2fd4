/*
 * Subclasses BottomSheetDialog with a protected constructor that always passes theme resource 0,
 * so only subclasses or same-package code can create it.
 */
package co.qualator.shared_resources.views;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetAlertDialog extends BottomSheetDialog {

  protected BottomSheetAlertDialog(Context context) {
    super(context, 0);
  }
}
