package co.qualator.shared_resources;

import android.content.DialogInterface;

public final class CancelRequestListener implements DialogInterface.OnCancelListener
{
	public final CommonHttpConnection.RequestUrlAsyncTask task;
	
	public CancelRequestListener(final CommonHttpConnection.RequestUrlAsyncTask followerTask)
	{
		this.task = followerTask;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog)
	{
		final int EXPIRED_LISTENER_ID;
		
		EXPIRED_LISTENER_ID = -1;
		// Cancelling reports -1 to the expired listener. MultiDismissListener kind 0 reports -2 on
		// dismissal.
		task.onExpiredListener.onExpired(EXPIRED_LISTENER_ID);
	}
}
