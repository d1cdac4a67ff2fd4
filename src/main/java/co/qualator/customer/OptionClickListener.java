/*
 * A shared click handler whose three Object fields mean different things per kind and are cast
 * only in onClick. A wrong set of arguments therefore fails with ClassCastException at click time,
 * not at construction.
 */
package co.qualator.customer;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.DeliveryProOffer;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.DeleteAccountDialogListener;
import co.qualator.shared_resources.models.SignedInUser;

/**
 * Kind 1, from the help list (HelpFragment, SignedInUser, BaseActivity): asks before the account
 * is deleted, and "Delete" runs DeleteAccountDialogListener. Any other kind, from an offer row
 * (ViewHolder, OnItemClickListener, DeliveryProOffer): hands the offer to the listener.
 */
public final class OptionClickListener implements View.OnClickListener {
	public final int kind;
	public final Object first;
	public final Object second;
	public final Object third;

	/**
	 * Any kind other than 1 takes the offer-row branch, so only kind 1 needs the help-list
	 * arguments.
	 */
	public OptionClickListener(final int kind, final Object first, final Object second, final Object third) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public void onClick(final View view) {
		switch (kind) {
			case 1: {
				final HelpFragment fragment = (HelpFragment) first;
				final SignedInUser user = (SignedInUser) second;
				final BaseActivity activity = (BaseActivity) third;
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.a.e = activity.getString(R.string.delete_account_text);
				builder.a.g = "Your account and its data will be deleted. This cannot be undone.";
				// The expired-client listener is built at click time from fragment.connection, so
				// it uses the connection the fragment holds when the user taps.
				builder.l("Delete", new DeleteAccountDialogListener(fragment, user,
						new DefaultExpiredClientListener(activity, fragment.connection)));
				builder.h("Cancel", null);
				builder.q();
				break;
			}
			default: {
				final SelectDeliveryProOfferActivity.DeliveryProOffersRecyclerAdapter.OnItemClickListener listener =
						(SelectDeliveryProOfferActivity.DeliveryProOffersRecyclerAdapter.OnItemClickListener) second;
				// A row without a listener does nothing.
				if (listener != null) {
					// third is cast only when a listener exists, and a null third passes the cast
					// and reaches the listener as null.
					listener.onItemClick((DeliveryProOffer) third);
				}
				break;
			}
		}
	}
}
