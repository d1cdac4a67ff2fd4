// Stand-in for AndroidX Room: MultiInstanceInvalidationClient, the fields that the code's InvalidationObserverRunnable reads.
package androidx.room;

public class MultiInstanceInvalidationClient {
    /** name of the database */
    public final String a;
    /** the tracker that the observer is added to */
    public final InvalidationTracker b;
    /** client id given by the service */
    public int d;
    /** observer (set before registering) */
    public InvalidationTracker.Observer e;
    /** the bound service, null while none is bound */
    public IMultiInstanceInvalidationService f;
    /** callback that the service calls with invalidated tables */
    public final IMultiInstanceInvalidationCallback g;

    public MultiInstanceInvalidationClient(String name, InvalidationTracker tracker) {
        this.a = name;
        this.b = tracker;
        // Notifies the tracker on the calling thread; Room hands this to an executor.
        this.g = tables -> tracker.notifyObserversByTableNames(tables);
    }
}
