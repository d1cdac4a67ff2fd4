/*
 * Customer-app subtype of the shared expired-client listener; it adds nothing and passes the
 * context and connection straight to the base constructor.
 */
package co.qualator.customer.adapters;

import android.content.Context;

import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.adapters.BaseDefaultExpiredClientListener;

public class DefaultExpiredClientListener extends BaseDefaultExpiredClientListener {

	public DefaultExpiredClientListener(final Context context, final CommonHttpConnection connection) {
		super(context, connection);
	}
}
