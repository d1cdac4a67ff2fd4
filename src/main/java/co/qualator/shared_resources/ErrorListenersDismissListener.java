/*
 * Drains the request's error listeners in list order when an error dialog closes. Each listener is
 * removed before it is called, so none runs twice. Both kinds do the same, and the constructor
 * keeps neither the response code nor the content.
 */
package co.qualator.shared_resources;

import android.content.DialogInterface;

public final class ErrorListenersDismissListener implements DialogInterface.OnDismissListener
{
	public final int kind;
	public final CommonHttpConnection.RequestUrlAsyncTask task;
	
	public ErrorListenersDismissListener(final CommonHttpConnection.RequestUrlAsyncTask task, final int responseCode, final String content,final int type)
	{
		kind = type;
		this.task = task;
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		final CommonHttpConnection.RequestUrlAsyncTask task;
		
		switch (kind)
		{
			case 0:
			{
				task = this.task;
				// The loop checks size afresh each time, so a listener added during the loop also
				// runs before it ends.
				while (task.errorListeners.size() > 0){
					task.errorListeners.remove(0).onError();
				}
				break;
			}
			default:
			{
				task = this.task;
				while (task.errorListeners.size() > 0){
					task.errorListeners.remove(0).onError();
				}
				break;
			}
		}
		
	}
}
