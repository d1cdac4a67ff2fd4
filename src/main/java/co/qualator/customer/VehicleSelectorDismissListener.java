/*
 * Closes the vehicle selector screen with its exit transition when a dialog is dismissed. Kind 0
 * and every other kind take this same action.
 */
package co.qualator.customer;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public final class VehicleSelectorDismissListener implements DialogInterface.OnDismissListener {
    public final VehicleSelectorActivity activity;
    public final int kind;

    public VehicleSelectorDismissListener(VehicleSelectorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        FragmentActivity fragmentActivity = this.activity;
        switch (kind) {
            case 0:
                fragmentActivity.supportFinishAfterTransition();
                return;
            default:
                fragmentActivity.supportFinishAfterTransition();
                return;
        }
    }
}
