// Stand-in for kotlinx-coroutines-android: Dispatchers.Main over the Android main looper (kotlinx-coroutines looks this class up by name on Android).
package kotlinx.coroutines.android

import android.os.Handler
import android.os.Looper

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

@OptIn(InternalCoroutinesApi::class)
class AndroidDispatcherFactory : MainDispatcherFactory {
    override val loadPriority: Int
        get() = Int.MAX_VALUE / 2

    override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher = HandlerDispatcher(false)
}

/** Posts blocks to the main looper; the immediate one runs them at once when already on it. */
internal class HandlerDispatcher(private val invokeImmediately: Boolean) : MainCoroutineDispatcher() {
    private val handler = Handler(Looper.getMainLooper())

    override val immediate: MainCoroutineDispatcher by lazy { if (invokeImmediately) this else HandlerDispatcher(true) }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}
