/*
 * Click handler on the checkout screen that reads the signed-in user and the book button from
 * CheckoutActivity at click time, not at construction. It never sends a booking itself. It only
 * starts device-data collection with a handler that carries the booking.
 */
package co.qualator.customer;

import android.view.View;

import co.qualator.customer.models.Booking;

/**
 * The checkout buttons. Kind 1 books: Braintree device data is collected first, then
 * UserDetailsResponseHandler.onDeviceDataCollected submits the booking or re-evaluates a changed
 * promo code. Kind 0 continues: without a payment method on file the card editor opens first,
 * otherwise it books like kind 1. Neither books while the terms are unticked, which keeps the book
 * button disabled.
 */
public final class BookingClickListener implements View.OnClickListener {
	public final CheckoutActivity activity;
	public final Booking booking;
	public final int kind;

	public BookingClickListener(final CheckoutActivity activity, final Booking booking, final int kind) {
		this.activity = activity;
		this.booking = booking;
		this.kind = kind;
	}

	@Override
	public void onClick(final View view) {
		final CheckoutActivity activity = this.activity;
		// Both buttons sit in the signed-in group, so a user is present.
		if (kind == 0 && !activity.signedInUser.getPaymentMethod()) {
			// This path returns before the enabled check, so the card editor opens even while the
			// book button is disabled.
			new CheckoutClickListener(activity, 2).onClick(view);
			return;
		}
		if (!activity.bookButton.isEnabled()) {
			return;
		}
		// activity serves both as the context for collection and as the handler's activity.
		activity.dataCollectorHandler.collectDeviceData(activity, new UserDetailsResponseHandler(4, activity, booking));
	}
}
