// Stand-in for AndroidX WorkManager: Worker, work that runs synchronously on WorkManager's thread.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    public abstract Result doWork();

    @Override
    final Result run() {
        return doWork();
    }
}
