// Stand-in for AndroidX Room: InvalidationTracker, a set of observers told which tables changed.
package androidx.room;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class InvalidationTracker {
    private final Set<Observer> observers = new CopyOnWriteArraySet<>();

    /** addObserver */
    public void a(Observer observer) {
        observers.add(observer);
    }

    /** removeObserver */
    public void c(Observer observer) {
        observers.remove(observer);
    }

    /** Tells every observer that watches one of these tables. */
    public void notifyObserversByTableNames(String... tables) {
        for (Observer observer : observers) {
            for (String table : tables) {
                if (observer.tables.contains(table)) {
                    // Passes every table named, not only those this observer watches as Room does,
                    // and names match case-sensitively here.
                    observer.onInvalidated(new java.util.HashSet<>(java.util.Arrays.asList(tables)));
                    break;
                }
            }
        }
    }

    public abstract static class Observer {
        final Set<String> tables;

        protected Observer(String... tables) {
            this.tables = new java.util.HashSet<>(java.util.Arrays.asList(tables));
        }

        public abstract void onInvalidated(Set<String> tables);
    }
}
