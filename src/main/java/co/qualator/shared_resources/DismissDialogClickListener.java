/*
 * Any button that carries this listener cancels the dialog rather than dismissing it, so the
 * dialog's cancel listener runs as well as its dismiss listener.
 */
package co.qualator.shared_resources;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		dialog.cancel();
	}
}
