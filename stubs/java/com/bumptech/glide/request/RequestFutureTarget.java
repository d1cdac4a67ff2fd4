// Stand-in for Glide: RequestFutureTarget, a load of a given size that a thread can wait for.
package com.bumptech.glide.request;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFutureTarget<R> implements Future<R> {
    public final int width;
    public final int height;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile R resource;
    private volatile Exception failure;
    private volatile boolean cancelled;

    public RequestFutureTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onResourceReady(R resource) {
        this.resource = resource;
        done.countDown();
    }

    public void onLoadFailed(Exception failure) {
        this.failure = failure;
        done.countDown();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (isDone()) {
            return false;
        }
        // Only flags the target and releases waiters; Glide also clears the running request.
        cancelled = true;
        done.countDown();
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public R get() throws InterruptedException, ExecutionException {
        // Waits on any thread; Glide throws IllegalArgumentException when this is called on the
        // main thread before the load is done.
        done.await();
        return result();
    }

    @Override
    public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result();
    }

    private R result() throws ExecutionException {
        if (cancelled) {
            throw new CancellationException();
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return resource;
    }
}
