/*
 * Routes a cancel request's JSON reply to the handler's listener. A true "status" reports a
 * confirmed or plain cancellation, picked by the constructor flag. Otherwise "message", made to
 * end with a period, goes to onCancelFailed. Missing keys make getBoolean or getString throw.
 */
package co.qualator.shared_resources.utils

import co.qualator.shared_resources.CommonHttpConnection

import org.json.JSONObject

class CancelResponseListener(private val confirmed: Boolean, private val handler: CancelMenuHandler) : CommonHttpConnection.OnRequestResponseListener {

    override fun onResponse(response: JSONObject) {
        if (response.getBoolean("status")) {
            if (confirmed) handler.onCancelProjectSelectedListener.onConfirmedProjectCancelled()
            else handler.onCancelProjectSelectedListener.onProjectCancelled()
        } else {
            handler.onCancelProjectSelectedListener.onCancelFailed(
                TextUtils.ensureEndsWithPeriod(
                    response.getString("message")
                )
            )
        }
    }
}
