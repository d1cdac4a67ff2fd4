// Stand-in for Material's MaterialPickerOnPositiveButtonClickListener: told of the confirmed pick.
package com.google.android.material.datepicker;

public interface MaterialPickerOnPositiveButtonClickListener<S> {
    void onPositiveButtonClick(S selection);
}
