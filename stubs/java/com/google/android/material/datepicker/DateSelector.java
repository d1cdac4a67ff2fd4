// Stand-in for Material's DateSelector: what a MaterialDatePicker picks (one date, a range...).
package com.google.android.material.datepicker;

public interface DateSelector<S> {
    /** isSelectionComplete */
    boolean V0();

    /** Takes a picked day, as UTC milliseconds at its start. */
    void select(long selection);

    S getSelection();
}
