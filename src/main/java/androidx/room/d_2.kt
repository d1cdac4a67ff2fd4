package androidx.room

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.common.Utils

import io.sentry.SentryLevel
import io.sentry.android.core.ActivityFramesTracker

import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService


/**
 * p decides how the untyped q, r and s are cast when run, and a mismatched combination fails with
 * ClassCastException.
 */
public class d_2 : Runnable {

    @JvmField
    public val p: Int
    @JvmField
    public val q: Any?
    @JvmField
    public val r: Any?
    @JvmField
    public val s: Any?

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (p) {
            0 -> {
                q as QueryInterceptorDatabase
                r as String
                s as Array<*>

                s.toList()
                q.r.a()
            }
            1 -> {
                q as QueryInterceptorDatabase
                r as String
                s as List<*>

                q.r.a()
            }
            2 -> {
                q as Callable<*>
                r as Executor
                s as TaskCompletionSource<*>

                val sharedExecutor: ExecutorService = Utils.a
                // An exception from q.call() or from scheduling the continuation completes s with
                // that exception, so it does not escape the executor.
                try {
                    (q.call() as Task<Any?>).continueWith(r, com.google.firebase.crashlytics.internal.common.d_2(0, s))
                } catch (e: Exception) {
                    s.setException(e)
                }
            }
            else -> {
                q as ActivityFramesTracker
                s as Runnable
                r as String?

                try {
                    // A failure of s never propagates, and a warning is logged only when r is
                    // non-null.
                    s.run()
                } catch (t: Throwable) {
                    if (r != null) {
                        q.b.getLogger()
                            .c(SentryLevel.WARNING, "Failed to execute $r")
                    }
                }
            }
        }
    }

    constructor(p: Int, q: Any?, r: Any?, s: Any?) {
        this.p = p
        this.q = q
        this.r = r
        this.s = s
    }

    /**
     * Shortcut for p = 3, which reaches the else branch. Its parameters come in the order q, s, r,
     * but they are forwarded to the matching fields.
     */
    public constructor(
        q: ActivityFramesTracker?,
        s: Runnable?,
        r: String?
    ) : this(3, q, r, s)
}
