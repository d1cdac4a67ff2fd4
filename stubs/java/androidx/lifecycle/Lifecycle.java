// Stand-in for AndroidX Lifecycle: the owner's state and the observers told of each event (a = addObserver, c = removeObserver).
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class Lifecycle {

    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
    }

    /** 0 initialized, 1 created, 2 started, 3 resumed, -1 destroyed. */
    private int state;
    private final LifecycleOwner owner;
    private final List<LifecycleEventObserver> observers = new ArrayList<>();

    public Lifecycle(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** addObserver: the new observer is brought up to the current state with the events it missed. */
    public void a(LifecycleEventObserver observer) {
        if (observers.contains(observer)) return;
        observers.add(observer);
        Event[] ups = {Event.ON_CREATE, Event.ON_START, Event.ON_RESUME};
        for (int i = 0; i < state && observers.contains(observer); i++) {
            observer.onStateChanged(owner, ups[i]);
        }
    }

    /** removeObserver */
    public void c(LifecycleEventObserver observer) {
        observers.remove(observer);
    }

    public boolean isDestroyed() {
        return state < 0;
    }

    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE: case ON_STOP: state = 1; break;
            case ON_START: case ON_PAUSE: state = 2; break;
            case ON_RESUME: state = 3; break;
            case ON_DESTROY: state = -1; break;
            // ON_ANY leaves the state unchanged and is still passed to observers, whereas
            // AndroidX's LifecycleRegistry throws for it.
            default: break;
        }
        for (LifecycleEventObserver observer : new ArrayList<>(observers)) {
            if (observers.contains(observer)) observer.onStateChanged(owner, event);
        }
    }
}
