/*
 * Callback given a reason; requests a booking cancellation with the penalty flag always false.
 */
package co.qualator.shared_resources.utils

internal class OptionsCancelCallback(
    private val handler: CancelMenuHandler,
    private val bookingId: Int,
    private val cancelType: Int
) :
    (String) -> Unit {
    override fun invoke(reason: String) {
        handler.cancelBooking(false, bookingId, cancelType, reason)
    }
}
