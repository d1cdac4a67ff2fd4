/*
 * Receives the fee lookup reply and reads data.cancellationFee, which is 0.0 when absent; a
 * missing "data" object throws. It then asks the handler to show the fee dialog with the stored
 * texts. That dialog's OptionsPenaltyCancelCallback carries the penalty flag, booking id and
 * cancel type on to cancelBooking.
 */
package co.qualator.shared_resources.utils

import co.qualator.shared_resources.CommonHttpConnection

import org.json.JSONObject

class CancellationFeeListener(
    private val handler: CancelMenuHandler,
    private val projectId: String,
    private val title: String,
    private val message: String,
    private val positiveButtonText: String,
    private val negativeButtonText: String,
    private val isPenalty: Boolean,
    private val bookingId: Int,
    private val cancelType: Int
) : CommonHttpConnection.OnRequestResponseListener {

    override fun onResponse(response: JSONObject) {
        val cancellationFee = response.getJSONObject("data").optDouble("cancellationFee", 0.0)
        handler.showCancellationFeeDialog(projectId, cancellationFee, title, message, positiveButtonText, negativeButtonText, OptionsPenaltyCancelCallback(handler, isPenalty, bookingId, cancelType))
    }
}
