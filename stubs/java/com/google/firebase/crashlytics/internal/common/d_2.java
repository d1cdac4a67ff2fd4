// Stand-in for Firebase Crashlytics: d_2, the continuation that hands a task's outcome on to a TaskCompletionSource.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Passes a task's result or exception on to the source; a cancellation passes nothing.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class d_2 implements Continuation<Object, Object> {
    private final int kind;
    private final TaskCompletionSource source;

    public d_2(int kind, TaskCompletionSource source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object then(Task<Object> task) {
        if (task.isSuccessful()) source.setResult(task.getResult());
        else if (task.getException() != null) source.setException(task.getException());
        return null;
    }
}
