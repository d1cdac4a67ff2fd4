/*
 * One object serves three callbacks of the checkout screen, sharing state through
 * CheckoutActivity. onMenuItemClick reads signedInUser, and onFinally is the only method here that
 * sets it to null. Once onFinally has run, the sign-out item is no longer handled.
 */
package co.qualator.customer;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import co.qualator.customer.models.CreditCard;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account side of the checkout screen: shows the card on file from
 * customer/get_customer_card_information, handles the account options menu (sign-out asks first,
 * then DialogClickListener kind 0 logs out), and after the logout request forgets the user and
 * shows the signed-out views.
 */
public final class CheckoutMenuListener implements CommonHttpConnection.OnRequestResponseListener,
		CommonHttpConnection.OnRequestResponseFinallyListener, PopupMenu.OnMenuItemClickListener {
	public final CheckoutActivity activity;

	public CheckoutMenuListener(final CheckoutActivity activity) {
		this.activity = activity;
	}

	/**
	 * A card is built only when status is true and data is an object. A reply of
	 * {"status":true,"data":null} clears the view, and getJSONObject cannot fail here since data
	 * was just checked.
	 */
	@Override
	public void onResponse(final JSONObject response) throws JSONException {
		// Without a card in the reply the card view is cleared.
		activity.creditCardView.setCreditCard(response.optBoolean("status") && response.optJSONObject("data") != null
				? new CreditCard(response.getJSONObject("data")) : null);
	}

	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		final SignedInUser signedInUser = activity.signedInUser;
		// Any other item, or a tap after the user was cleared, reports the click as not handled.
		if (item.getItemId() != R.id.action_sign_out || signedInUser == null) {
			return false;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.a.e = "Sign out?";
		// getFullName is called on the user checked above, so it never sees null.
		builder.a.g = "Stop using " + signedInUser.getFullName() + " account.";
		builder.l("Sign out", new DialogClickListener(activity, 0));
		builder.h("Keep in", null);
		builder.q();
		return true;
	}

	@Override
	public void onFinally() {
		// The saved user is cleared before the field and the views, so both copies are gone before
		// the signed-out group shows.
		SignedInUser.clearSignedInUser(activity);
		activity.signedInUser = null;
		activity.signedInGroup.setVisibility(View.GONE);
		activity.signedOutGroup.setVisibility(View.VISIBLE);
	}
}
