// Stand-in for AndroidX WorkManager: runs enqueued one-time work on one background thread, after
// each request's initial delay, honouring the unique-work policies.
package androidx.work;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    /**
     * Work here runs on one daemon thread and is kept only in memory; WorkManager persists it and
     * uses a thread pool.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WorkManager");
        thread.setDaemon(true);
        return thread;
    });
    /** the last pending piece of each unique work name */
    private final Map<String, CompletableFuture<Void>> pending = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManager(context);
        }
        return instance;
    }

    public synchronized void enqueueUniqueWork(String name, ExistingWorkPolicy policy, List<OneTimeWorkRequest> requests) {
        CompletableFuture<Void> last = pending.get(name);
        boolean busy = last != null && !last.isDone();
        if (busy && policy == ExistingWorkPolicy.KEEP) {
            return;
        }
        CompletableFuture<Void> chain = busy ? last : CompletableFuture.completedFuture(null);
        // Each request here waits for the one before, even one that failed; WorkManager runs the
        // requests of one call in parallel.
        for (OneTimeWorkRequest request : requests) {
            chain = chain.handle((ignored, error) -> null).thenCompose(ignored -> schedule(request));
        }
        pending.put(name, chain);
    }

    private CompletableFuture<Void> schedule(OneTimeWorkRequest request) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        executor.schedule(() -> {
            try {
                ListenableWorker worker = (ListenableWorker) request.workerClass
                        .getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(context, new WorkerParameters(request.inputData));
                worker.run();
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        }, request.initialDelayMillis, TimeUnit.MILLISECONDS);
        return done;
    }
}
