// Stand-in for AndroidX WorkManager: WorkerParameters, what a worker is created with.
package androidx.work;

/**
 * Holds only the input data here; WorkManager's parameters also carry the work id, tags and run
 * attempt count.
 */
public final class WorkerParameters {
    final Data inputData;

    WorkerParameters(Data inputData) {
        this.inputData = inputData;
    }
}
