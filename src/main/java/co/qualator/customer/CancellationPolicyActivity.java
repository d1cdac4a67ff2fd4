package co.qualator.customer;

import android.os.Bundle;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.Booking;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.utils.CrashReportHandler;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;

/**
 * Fetches the cancellation disclaimer for the booking's vehicle types and route, and shows it in
 * the content view.
 */
public class CancellationPolicyActivity extends BaseActivity {
   public static final int DEFAULT_FLAG = 0;

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_cancellation_policy);
      Booking booking = new Booking(this);
      CommonHttpConnection httpConnection = new CommonHttpConnection(this);
      DefaultExpiredClientListener expiredClientListener = new DefaultExpiredClientListener(this, httpConnection);
      TextView contentView = (TextView)this.findViewById(R.id.policy_content_text);
      ArrayMap postMap = new ArrayMap();

      // If either list cannot be built, a short snackbar is shown, the exception is reported, and
      // no request is sent, so the server never gets a partial body.
      try {
         postMap.put("vehicleTypeIdList", booking.getVehicleTypeIdsJson());
         postMap.put("coordinateList", booking.getLocationCoordinatesJson());
      } catch (JSONException e) {
         Snackbar.make(this.rootView, "Unable to get cancellation policy. Try again later.", Snackbar.LENGTH_SHORT).show();
         CrashReportHandler.Companion.logException(this.getClass(), e);
         return;
      }

      // The response is delivered to contentView through the listener. An expired client is
      // handled by the shared listener.
      httpConnection.requestWithDefaults(this, "projects/cancellation-disclaimer", "POST", postMap, new UserDetailsResponseHandler(3, this, contentView), expiredClientListener);
   }
}
