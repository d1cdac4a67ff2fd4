/*
 * Leaves the invite screen when its dialog is dismissed by calling popBackStackOrFinish(0) on the
 * fragment's activity; every kind value does the same.
 */
package co.qualator.shared_resources;

import android.content.DialogInterface;

import co.qualator.customer.InviteFriendsFragment;

public final class InviteDismissListener implements DialogInterface.OnDismissListener
{
	public final int kind;
	public final BaseInviteFriendsFragment fragment;
	
	public InviteDismissListener(final InviteFriendsFragment fragment, final int type)
	{
		kind = type;
		this.fragment = fragment;
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		switch (kind)
		{
			case 0: {fragment.activity.popBackStackOrFinish(0); break;}
			default: {fragment.activity.popBackStackOrFinish(0); break;}
		}
	}
}
