/*
 * Carries four untyped values and runs one of four actions picked by kind. Kinds 0 and 1 call
 * target.r.a() on a QueryInterceptorDatabase. Kind 2 calls a Callable and chains a continuation on
 * an Executor that reports into a TaskCompletionSource. Other kinds run a Runnable. The values are
 * set once by a constructor and only read in run.
 */
package androidx.room

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

import io.sentry.SentryLevel
import io.sentry.android.core.ActivityFramesTracker

import java.util.concurrent.Callable
import java.util.concurrent.Executor


/**
 * kind decides how the untyped target, arg and payload are cast when run, and a mismatched
 * combination fails with ClassCastException.
 */
public class MultiActionRunnable : Runnable {

    @JvmField
    public val kind: Int
    @JvmField
    public val target: Any?
    @JvmField
    public val arg: Any?
    @JvmField
    public val payload: Any?

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                // The three casts run before the call, so a wrong type throws before target.r.a()
                // is reached; a null arg also fails the String cast.
                target as QueryInterceptorDatabase
                arg as String
                payload as Array<*>

                payload.toList()
                target.r.a()
            }
            1 -> {
                target as QueryInterceptorDatabase
                arg as String
                payload as List<*>

                target.r.a()
            }
            2 -> {
                // target.call() must return a Task, because its result is cast to Task; a null or
                // other result throws inside the try and ends up as payload's exception.
                target as Callable<*>
                arg as Executor
                payload as TaskCompletionSource<*>

                // An exception from target.call() or from scheduling the continuation completes
                // payload with that exception, so it does not escape the executor.
                try {
                    (target.call() as Task<Any?>).continueWith(arg, com.google.firebase.crashlytics.internal.common.d_2(0, payload))
                } catch (e: Exception) {
                    payload.setException(e)
                }
            }
            else -> {
                target as ActivityFramesTracker
                payload as Runnable
                // Unlike kinds 0 and 1, arg is cast to a nullable String, so null is accepted
                // here.
                arg as String?

                try {
                    // A failure of payload never propagates, and a warning is logged only when arg
                    // is non-null.
                    payload.run()
                } catch (t: Throwable) {
                    if (arg != null) {
                        target.b.getLogger()
                            .c(SentryLevel.WARNING, "Failed to execute $arg")
                    }
                }
            }
        }
    }

    /**
     * Stores the four values as given; no type is checked until run executes.
     */
    constructor(kind: Int, target: Any?, arg: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.arg = arg
        this.payload = payload
    }

    /**
     * Shortcut for kind = 3, which reaches the else branch. Its parameters come in the order target,
     * payload, arg, but they are forwarded to the matching fields.
     */
    public constructor(
        target: ActivityFramesTracker?,
        payload: Runnable?,
        arg: String?
    ) : this(3, target, arg, payload)
}
