// Stand-in for AndroidX Room: QueryInterceptorDatabase, which tells its query callback of each query.
package androidx.room;

public class QueryInterceptorDatabase {
    /** queryCallback */
    public final RoomDatabase.QueryCallback r;

    /**
     * Holds no delegate database, unlike Room's.
     */
    public QueryInterceptorDatabase(RoomDatabase.QueryCallback queryCallback) {
        this.r = queryCallback;
    }
}
