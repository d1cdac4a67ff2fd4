package co.qualator.customer;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public final class VehicleSelectorDismissListener implements DialogInterface.OnDismissListener {
    public final VehicleSelectorActivity activity;
    public final int kind;

    public VehicleSelectorDismissListener(VehicleSelectorActivity vehicleSelectorActivity, int i) {
        this.kind = i;
        this.activity = vehicleSelectorActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = this.kind;
        FragmentActivity fragmentActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = VehicleSelectorActivity.NONE;
                fragmentActivity.supportFinishAfterTransition();
                return;
            default:
                int i3 = VehicleSelectorActivity.NONE;
                fragmentActivity.supportFinishAfterTransition();
                return;
        }
    }
}
