/*
 * Runs one of two error reactions chosen by an integer type. Type 0 treats the target as an
 * activity and finishes it with its exit transition; any other type treats it as a notification
 * token listener and reports false.
 */
package co.qualator.customer.models;

import androidx.appcompat.app.AppCompatActivity;

import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;

public final class ErrorActionListener implements CommonHttpConnection.OnClientOrServerErrorListener {
    public final Object target;
    public final int type;

    public ErrorActionListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onError() {
        // The cast depends on type matching the target's class; a mismatch throws
        // ClassCastException when onError runs.
        switch(type) {
            case 0: {
                ((AppCompatActivity) target).supportFinishAfterTransition();
            } break;
            default: {
                ((SignedInUser.OnSendNotificationTokenListener) target).onResult(false);
            } break;
        }
    }
}
