/*
 * Runs a subclass's execute step inside a channel producer, after the doBefore hook, and sorts its
 * failures by exception type. startChannelAndRun stores that producer in channel, then drains it
 * until it closes.
 */
package co.qualator.shared_resources.useCase

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

abstract class BaseUseCase<T, Params : Any?> {

class TaskCompletion
class RestartCancellationException : CancellationException()
class ForcedCancellationException : CancellationException()

/**
 * Set to the live producer before draining; cleared to null on a plain cancellation.
 */
var channel : ReceiveChannel<T>? = null

var doBefore: () -> Unit = {}
var doAfter: () -> Unit = {}
var onCancel: () -> Unit = {}
var onError: (Throwable) -> Unit = {}
var onResult: (T) -> Unit = {}

abstract suspend fun execute()

suspend operator fun invoke(params: Params) {
    coroutineScope {
        launch { }
    }
}

suspend fun postChildJobCompletion() {
    coroutineScope { }
}

suspend fun startChannelAndRun() {
    coroutineScope{
        // As a child of coroutineScope, the producer must finish before startChannelAndRun
        // returns.
        val producer: ReceiveChannel<T> = produce {
            try {
                doBefore()
                execute()
            } catch(e: Throwable) {
                // Subtype checks come first because both custom exceptions extend
                // CancellationException; a restart matches no branch and is swallowed.
                if(e is ClosedSendChannelException) { launch { } }
                else if(e is ForcedCancellationException) { launch { } }
                else if(e !is RestartCancellationException && e !is CancellationException) { launch { onError(e) } } // generic exception handling
                else if(e !is RestartCancellationException) this@BaseUseCase.channel = null
            }
        }
        channel = producer
        // consume cancels the producer when the loop ends or throws.
        producer.consume {
            for (modelMessage in this) {
                launch { }
            }
        }
    }
}
}
