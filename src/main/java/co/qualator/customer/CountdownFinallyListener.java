/*
 * Counts down a shared AtomicInteger as each HTTP request finishes and runs a completion callback
 * once the count reaches zero or below. Several listeners built on one counter let a caller wait
 * for a whole batch of requests. The counter has to hold the number of pending requests for the
 * callback to fire after the last one.
 */
package co.qualator.customer;

import co.qualator.shared_resources.CommonHttpConnection;

import java.util.concurrent.atomic.AtomicInteger;

public final class CountdownFinallyListener implements CommonHttpConnection.OnRequestResponseFinallyListener {
    public final int kind;
    /**
     * Shared by every listener of the same batch. When it is null, onComplete never runs.
     */
    public final AtomicInteger counter;
    public final Runnable onComplete;

    public CountdownFinallyListener(AtomicInteger counter, Runnable onComplete, int kind) {
        this.kind = kind;
        this.counter = counter;
        this.onComplete = onComplete;
    }

    @Override
    public void onFinally() {
        // Runs the completion callback once the last pending request has finished
        switch (kind) {
            default:
                // decrementAndGet is atomic, so with a counter of 3 only the third call sees 0.
                // The <= 0 test also runs onComplete again on any extra call that pushes the count
                // below zero.
                if (counter != null && counter.decrementAndGet() <= 0) {
                    onComplete.run();
                }
                break;
            // Kind 1 takes the same path as every other kind.
            case 1:
                if (counter != null && counter.decrementAndGet() <= 0) {
                    onComplete.run();
                }
                break;
        }
    }
}
