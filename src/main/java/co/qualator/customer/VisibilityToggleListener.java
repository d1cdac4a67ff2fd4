/*
 * Reacts to a checkbox or switch being toggled. Kind 0 shows or hides a view and a group together.
 * Any other kind treats view as an EditText and locks or unlocks the inputs in the group.
 */
package co.qualator.customer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final View view;
    public final ViewGroup group;

    public VisibilityToggleListener(int kind, View view, ViewGroup group) {
        this.kind = kind;
        this.view = view;
        this.group = group;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int a;
        int numItems;
        switch (kind) {
            case 0:
                if (isChecked) {
                    view.setVisibility(View.VISIBLE);
                    group.setVisibility(View.VISIBLE);
                } else {
                    // GONE rather than INVISIBLE, so the hidden views take up no layout space.
                    view.setVisibility(View.GONE);
                    group.setVisibility(View.GONE);
                }
                break;
            default:
                // Checked resets the value to 0 and disables the group's children, unchecked restores 1
                ((EditText) view).setText(String.valueOf(isChecked ? 0 : 1));
                numItems = group.getChildCount();
                for (a = 0; a < numItems; a++) {
                    // Each direct child is toggled as well as the group, because disabling a
                    // ViewGroup does not disable its children.
                    group.getChildAt(a).setEnabled(!isChecked);
                }
                group.setEnabled(!isChecked);
                break;
        }
    }
}
