/*
 * Runs one of two steps against a MultiInstanceInvalidationClient, working directly on its fields.
 * The register step stores the result of client.f.H(client.g, client.a) in client.d and then
 * passes client.e to client.b.a. The remove step passes client.e to client.b.c.
 */
package androidx.room

import android.os.RemoteException

import io.sentry.android.core.SentryLogcatAdapter

/**
 * kind selects the action on client: 0 registers with the service and adds the observer, and any
 * other value removes the observer from client.b.
 */
public class InvalidationObserverRunnable(
    @JvmField public val client: MultiInstanceInvalidationClient,
    @JvmField public val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                try {
                    // With no bound service there is nothing to register, so this step ends
                    // without doing anything.
                    val service = this.client.f ?: return
                    // client.d is assigned before client.e is checked, so it is updated even when
                    // the next lines throw.
                    this.client.d = service.H(this.client.g, this.client.a)
                    val tracker = this.client.b
                    val observer = this.client.e
                    // UninitializedPropertyAccessException is not a RemoteException, so the catch
                    // below does not take it and it leaves run.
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
                // Removal does not look at client.f, so it runs with or without a bound service.
                val observer = this.client.e
                observer ?: throw UninitializedPropertyAccessException("lateinit property observer has not been initialized")
                this.client.b.c(observer)
            }
        }
    }
}
