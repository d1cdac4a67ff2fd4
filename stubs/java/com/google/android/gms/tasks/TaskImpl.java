// Stand-in for Play services tasks: the one Task implementation; callbacks added before completion wait, later ones are scheduled at once.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

final class TaskImpl<TResult> extends Task<TResult> {
    static final Executor MAIN = command -> new Handler(Looper.getMainLooper()).post(command);

    private final Object lock = new Object();
    private final List<Object[]> callbacks = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    boolean complete(TResult value, Exception error) {
        List<Object[]> pending;
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = error;
            lock.notifyAll();
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Object[] callback : pending) ((Executor) callback[0]).execute((Runnable) callback[1]);
        return true;
    }

    void addCallback(Executor executor, Runnable callback) {
        synchronized (lock) {
            if (!complete) {
                callbacks.add(new Object[]{executor, callback});
                return;
            }
        }
        executor.execute(callback);
    }

    boolean await(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (lock) {
            for (long left = millis; !complete && left > 0; left = end - System.currentTimeMillis()) lock.wait(left);
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception != null) throw new RuntimeExecutionException(exception);
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        addCallback(MAIN, () -> listener.onComplete(this));
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        addCallback(MAIN, () -> {
            if (isSuccessful()) listener.onSuccess(getResult());
        });
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        addCallback(MAIN, () -> {
            Exception e = getException();
            if (e != null) listener.onFailure(e);
        });
        return this;
    }

    @Override
    public <R> Task<R> continueWith(Executor executor, Continuation<TResult, R> continuation) {
        TaskImpl<R> next = new TaskImpl<>();
        addCallback(executor, () -> {
            try {
                next.complete(continuation.then(this), null);
            } catch (RuntimeExecutionException e) {
                Throwable cause = e.getCause();
                next.complete(null, cause instanceof Exception ? (Exception) cause : e);
            } catch (Exception e) {
                next.complete(null, e);
            }
        });
        return next;
    }
}
