/*
 * Wraps a Braintree DataCollector, built from a client token, and runs device data collection
 * behind a spinner. collectDeviceData shows a non-cancelable progress dialog. It then hands the
 * dialog, the activity, the listener and this handler to a ProjectFetchResponseHandler, which is
 * passed as the callback of the collector call.
 */
package co.qualator.customer.models;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import co.qualator.shared_resources.BaseActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.DataCollector;

public class BraintreeDataCollectorHandler {

	public interface OnDeviceDataListener {
		void onDeviceDataCollected(String deviceData);
	}

	private final DataCollector dataCollector;

	public BraintreeDataCollectorHandler(AppCompatActivity activity, String token) {
		this.dataCollector = new DataCollector(new BraintreeClient(activity, token));
	}

	public final void collectDeviceData(BaseActivity activity, final OnDeviceDataListener listener) {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Collecting device data\u2026");
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();

		ProjectFetchResponseHandler callback = new ProjectFetchResponseHandler(this, progressDialog, activity, listener);

		dataCollector.a(activity, callback);
	}

}
