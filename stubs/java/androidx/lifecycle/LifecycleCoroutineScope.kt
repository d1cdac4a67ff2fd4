// Stand-in for AndroidX LifecycleCoroutineScope and lifecycleScope: a main-thread coroutine scope cancelled when the owner is destroyed.
package androidx.lifecycle

import java.util.WeakHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class LifecycleCoroutineScope internal constructor() : CoroutineScope

private class LifecycleCoroutineScopeImpl(
    val lifecycle: Lifecycle,
    override val coroutineContext: CoroutineContext
) : LifecycleCoroutineScope(), LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            lifecycle.c(this)
            coroutineContext.cancel()
        }
    }
}

private val scopes = WeakHashMap<Lifecycle, LifecycleCoroutineScope>()

val LifecycleOwner.lifecycleScope: LifecycleCoroutineScope
    get() = synchronized(scopes) {
        val lifecycle = getLifecycle()
        scopes.getOrPut(lifecycle) {
            val scope = LifecycleCoroutineScopeImpl(lifecycle, SupervisorJob() + Dispatchers.Main.immediate)
            if (lifecycle.isDestroyed) scope.coroutineContext.cancel() else lifecycle.a(scope)
            scope
        }
    }
