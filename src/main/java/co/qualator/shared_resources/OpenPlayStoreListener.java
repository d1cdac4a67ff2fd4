/*
 * Opens this app's store page when a dialog button is clicked. It first tries a market link built
 * from the package name. If no app handles that link, it opens a web link instead, preferring the
 * app_download_link found under "data" in the server response.
 */
package co.qualator.shared_resources;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import co.qualator.shared_resources.utils.CrashReportHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpenPlayStoreListener implements DialogInterface.OnClickListener
{
	public final CommonHttpConnection.RequestUrlAsyncTask task;
	public final BaseActivity activity;
	public final JSONObject response;
	
	public OpenPlayStoreListener(final CommonHttpConnection.RequestUrlAsyncTask task, final BaseActivity activity, final JSONObject data)
	{
		this.task = task;
		this.activity = activity;
		this.response = data;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		final JSONObject response = this.response;
		
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		final Context context = activity;
		final String pkg = context.getPackageName();
		
		// The app's own package name identifies the store listing.
		String url = "market://details?id=" + pkg;
		
		try
		{
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		}
		
		catch (ActivityNotFoundException anfe)
		{
			// No app handles market links, so open a web link instead
			url = "https://play.google.com/store/apps/details?id=" + pkg;
			try
			{
				// If "data" is missing, the JSONException is logged and the built Play Store web
				// URL is kept; if app_download_link is missing, that URL is kept as well.
				url = response.getJSONObject("data").optString("app_download_link", url);
			}
			catch (JSONException exception)
			{
				CrashReportHandler.Companion.logException(task.getClass(), exception);
			}
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		}
	}
}
