// Stand-in for AndroidX WorkManager: ListenableWorker, the base of a unit of background work.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final WorkerParameters parameters;

    /**
     * The context is dropped here, unlike WorkManager, whose worker keeps it for
     * getApplicationContext().
     */
    public ListenableWorker(Context context, WorkerParameters parameters) {
        this.parameters = parameters;
    }

    public final Data getInputData() {
        return parameters.inputData;
    }

    abstract Result run();

    /** The outcome of a worker's run. */
    public static final class Result {
        private Result() {
        }

        public static Result success() {
            return new Result();
        }
    }
}
