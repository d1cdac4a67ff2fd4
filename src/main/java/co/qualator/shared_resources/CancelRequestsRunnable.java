/*
 * Resets a shared connection to idle: it zeroes the active request count, dismisses the progress
 * and alert dialogs if they are showing, and cancels every pending async task.
 */
package co.qualator.shared_resources;

import android.app.Dialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public final class CancelRequestsRunnable implements Runnable
{
	public final CommonHttpConnection connection;
	
	public CancelRequestsRunnable(final CommonHttpConnection connection)
	{
		this.connection = connection;
	}
	
	@Override
	public void run()
	{
		final CommonHttpConnection connection = this.connection;
		connection.activeRequests.set(0);
		
		final Dialog progressDialog = connection.progressDialog;
		if (progressDialog.isShowing()){progressDialog.dismiss();}
		
		final AlertDialog alertDialog = connection.alertDialog;
		if (alertDialog.isShowing()){alertDialog.dismiss();}
		
		// cancel(true) allows an already running task to be interrupted, and AsyncTask then calls
		// onCancelled instead of onPostExecute for that task.
		for (final AsyncTask task : connection.pendingTasks) task.cancel(true);
	}
}
