package androidx.room

import android.os.RemoteException

import io.sentry.android.core.SentryLogcatAdapter

/**
 * p selects the action on q: 0 registers with the service and adds the observer, and any other
 * value removes the observer from q.b.
 */
public class a_2(
    @JvmField public val q: MultiInstanceInvalidationClient,
    @JvmField public val p: Int
) : Runnable {

    override fun run() {
        when (p) {
            0 -> {
                try {
                    // With no bound service there is nothing to register, so this step ends
                    // without doing anything.
                    val service = this.q.f ?: return
                    this.q.d = service.H(this.q.g, this.q.a)
                    val tracker = this.q.b
                    val observer = this.q.e
                    observer ?: throw UninitializedPropertyAccessException("lateinit property observer has not been initialized")
                    tracker.a(observer)
                }
                catch (e: RemoteException) {
                    // A failed remote call is logged and swallowed, and the observer is then not
                    // added to the tracker.
                    SentryLogcatAdapter.f("ROOM", "Cannot register multi-instance invalidation callback", e)
                }
            }
            else -> {
                val observer2 = this.q.e
                observer2 ?: throw UninitializedPropertyAccessException("lateinit property observer has not been initialized")
                this.q.b.c(observer2)
            }
        }
    }
}
