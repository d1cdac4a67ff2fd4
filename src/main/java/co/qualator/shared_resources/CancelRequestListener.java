/*
 * When the dialog tied to a request is cancelled, the request's expired listener gets code -1,
 * which differs from the -2 that MultiDismissListener sends on dismissal.
 */
package co.qualator.shared_resources;

import android.content.DialogInterface;

public final class CancelRequestListener implements DialogInterface.OnCancelListener
{
	public final CommonHttpConnection.RequestUrlAsyncTask task;
	
	public CancelRequestListener(final CommonHttpConnection.RequestUrlAsyncTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog)
	{
		task.onExpiredListener.onExpired(-1);
	}
}
