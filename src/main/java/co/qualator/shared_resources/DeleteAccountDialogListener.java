/*
 * Handles a click in the delete-account dialog by posting a delete request for the signed-in user
 * through the help fragment's shared connection. The response goes to a CallbackDispatcher of kind
 * 1, which is given the fragment, the user and the welcome activity class. Session expiry is
 * routed to the supplied expired-client listener. The which argument is never read, so every
 * button that carries this listener sends the request.
 */
package co.qualator.shared_resources;

import android.content.DialogInterface;

import co.qualator.customer.HelpFragment;
import co.qualator.customer.WelcomeActivity;
import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.shared_resources.adapters.BaseDefaultExpiredClientListener;
import co.qualator.shared_resources.models.SignedInUser;

public final class DeleteAccountDialogListener implements DialogInterface.OnClickListener
{
	public final BaseHelpFragment fragment;
	public final SignedInUser user;
	public final Class welcomeActivityClass;
	public final BaseDefaultExpiredClientListener expiredClientListener;
	
	public DeleteAccountDialogListener(final HelpFragment fragment,
	                                   final SignedInUser user,
	                                   final DefaultExpiredClientListener expiredClientListener)
	{
		this.fragment = fragment;
		this.user = user;
		// The welcome screen class is fixed here rather than passed in, and it is handed on to
		// CallbackDispatcher.
		this.welcomeActivityClass = WelcomeActivity.class;
		this.expiredClientListener = expiredClientListener;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		final BaseHelpFragment fragment = this.fragment;
		final CommonHttpConnection connection = fragment.connection;
		final BaseActivity activity = fragment.activity;
		final SignedInUser user = this.user;
		// For example, user id 42 posts to "user/42/delete-request" with a null body.
		connection.requestWithDefaults(activity,
				"user/" + user.getUserId() + "/delete-request",
				"POST", null, new CallbackDispatcher(1, fragment, user, welcomeActivityClass), expiredClientListener);
	}
}
