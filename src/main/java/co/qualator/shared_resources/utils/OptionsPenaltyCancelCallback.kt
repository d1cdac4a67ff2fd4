/*
 * Callback given a reason; requests a booking cancellation, forwarding the stored penalty flag,
 * booking id and cancel type.
 */
package co.qualator.shared_resources.utils

internal class OptionsPenaltyCancelCallback(
    private val handler: CancelMenuHandler,
    private val isPenalty: Boolean,
    private val bookingId: Int,
    private val cancelType: Int
) :
    (String) -> Unit {
    override fun invoke(reason: String) {
        handler.cancelBooking(isPenalty, bookingId, cancelType, reason)
    }
}
