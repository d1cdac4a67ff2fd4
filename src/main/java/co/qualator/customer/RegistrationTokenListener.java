/*
 * Sends the account form once a device token arrives, choosing the request by the fragment's
 * signed-in user. With a user, it posts the edited name, phone and optional image to the update
 * endpoint. Without one, it posts the full registration, including email, password and the device
 * id. Response handling is left to AccountResponseListener or SignUpResponseListener.
 */
package co.qualator.customer;

import androidx.collection.ArrayMap;

import co.qualator.shared_resources.adapters.DefaultOnTokenCompleteListener;

class RegistrationTokenListener
  extends DefaultOnTokenCompleteListener {
  public final Class continueActivityClass;
  public final String email;
  public final String firstName;
  public final CustomerAccountFragment fragment;
  public final String lastName;
  public final String password;
  public final String phone;
  
  /**
   * Values are captured at construction, so later edits to the form do not change the request that
   * is sent.
   */
  public RegistrationTokenListener(CustomerAccountFragment fragment, String firstName, String lastName, String phone, String email, String password, Class continueActivityClass)
  {
    this.fragment = fragment;
    this.firstName = firstName;
    this.lastName = lastName;
    this.phone = phone;
    this.email = email;
    this.password = password;
    this.continueActivityClass = continueActivityClass;
  }
  
  @Override
  public final void onTokenReceived(String deviceId) {
    ArrayMap map = new ArrayMap();
    // Update mode sends no email or password and ignores deviceId; the photo goes under the key
    // "image" here but "photo" in the registration branch.
    if (fragment.signedUser != null) {
      map.put("user_id", fragment.signedUser.getUserId());
      map.put("user_first_name", firstName);
      map.put("user_last_name", lastName);
      map.put("user_phone", phone);
      if (fragment.photoFile != null && fragment.photoFile.exists()) {
        map.put("image", fragment.photoFile);
      }
      fragment.connection.requestWithDefaults(
        fragment.baseActivity,
        "customer/update_customer_registration",
        "POST",
        map,
        new AccountResponseListener(this, 0),
        fragment.expiredClientListener);
    }
    else {
      map.put("first_name", firstName);
      map.put("last_name", lastName);
      map.put("phone_number", phone);
      map.put("email", email);
      map.put("password", password);
      // The device type is fixed at "A"; deviceId is the token this callback received.
      map.put("device_type", "A");
      map.put("device_id", deviceId);
      if (fragment.photoFile != null && fragment.photoFile.exists()) {
        map.put("photo", fragment.photoFile);
      }
      fragment.connection.requestWithDefaults(
        fragment.baseActivity,
        "customer/register_customer_simple",
        "POST",
        map,
        new SignUpResponseListener(this, email, password, continueActivityClass, 0),
        fragment.expiredClientListener);
    }
  }
}
