// Stand-in for AndroidX Room: RoomDatabase, of which the code uses only the query-callback type.
package androidx.room;

public abstract class RoomDatabase {

    /** Told of each query that the intercepting wrappers run (onQuery; the callers pass no arguments). */
    public interface QueryCallback {
        /**
         * Room's onQuery takes the SQL and its arguments.
         */
        void a();
    }
}
