/*
 * Shows the invite-friends page and loads the signed-in user's details for it. Without a stored
 * user, it instead offers a sign-in dialog. The result of the activity started with request code
 * 100 triggers a reload and records its result code. That code starts at 0 and is reported to the
 * host activity through onFragmentPopped when the fragment is destroyed.
 */
package co.qualator.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.BaseInviteFriendsFragment;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;

public class InviteFriendsFragment extends BaseInviteFriendsFragment {

    /**
     * Holds the last result for request 100, or 0 if none arrived, and is reported in onDestroy.
     */
    public int resultCode;
    public BaseActivity baseActivity;
    public CommonHttpConnection connection;
    public DefaultExpiredClientListener listener;

    public final void loadInviteDetails() {
        final SignedInUser signedInUser = SignedInUser.loadFromPreferences(baseActivity);
        // With no stored user there is nothing to request, so the dialog offers sign-in instead.
        if (signedInUser == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
            builder.a.g = "Create a Customer account or sign in to invite.";
            builder.k(R.string.sign_in_text, new DialogClickListener(this, 1));
            builder.h("Not now", new DialogCancelClickListener(1));
            builder.a.m = new CancelCallbackListener(this, 1);
            builder.q();

        } else {
            final ArrayMap<String, String> parameters = new ArrayMap<>();
            parameters.put("user_id", String.valueOf(signedInUser.getUserId()));
            // The details response is handled by UserDetailsResponseHandler, which receives the
            // same user that was sent.
            connection.requestWithDefaults(baseActivity, "user/details", "POST", parameters,
                    new UserDetailsResponseHandler(7, this, signedInUser), listener);
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Other request codes are ignored. For 100 the details are reloaded, and the result code
        // is kept for onDestroy.
        if (requestCode == 100) {
            loadInviteDetails();
            this.resultCode = resultCode;
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        baseActivity = activity;
        connection = new CommonHttpConnection(baseActivity);
        listener = new DefaultExpiredClientListener(baseActivity, connection);
        // Reset here so a recreated view reports 0 until a new result arrives.
        resultCode = 0;
        title = getString(R.string.link_invite_friends_text);
        activity.setTitle(title);

        descriptionTextView.setText(
                "Give friends $10 off on their first Loadly delivery and you will get $10 as referral bonus when their delivery is complete.");
        loadInviteDetails();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the activity is told about the fragment with the final
        // result code.
        baseActivity.onFragmentPopped(this, resultCode);
    }
}
