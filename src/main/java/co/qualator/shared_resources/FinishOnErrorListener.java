/*
 * Closes the cargo item editor, with its exit transition, when the request reports a client or
 * server error.
 */
package co.qualator.shared_resources;

public final class FinishOnErrorListener implements CommonHttpConnection.OnClientOrServerErrorListener
{
	public final EditCargoItemActivity activity;
	
	public FinishOnErrorListener(final EditCargoItemActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onError()
	{
		
		activity.supportFinishAfterTransition();
	}
}
