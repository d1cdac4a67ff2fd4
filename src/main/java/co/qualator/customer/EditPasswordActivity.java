/*
 * Sets up the customer password-edit screen by giving the shared base activity a connection, an
 * expired-client handler and WelcomeActivity as its follow-on target, all before the base class's
 * creation runs.
 */
package co.qualator.customer;

import android.os.Bundle;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.shared_resources.BaseEditPasswordActivity;
import co.qualator.shared_resources.CommonHttpConnection;

public class EditPasswordActivity
  extends BaseEditPasswordActivity
{
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    CommonHttpConnection httpConnection = new CommonHttpConnection(this);
    DefaultExpiredClientListener expiredClientListener = new DefaultExpiredClientListener(this, httpConnection);
    targetActivity = WelcomeActivity.class;

    connection = httpConnection;
    this.expiredClientListener = expiredClientListener;
    super.onCreate(savedInstanceState);
  }
}
