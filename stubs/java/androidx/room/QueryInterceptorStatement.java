// Stand-in for AndroidX Room: QueryInterceptorStatement, which tells its query callback of each run.
package androidx.room;

public class QueryInterceptorStatement {
    /** queryCallback */
    public final RoomDatabase.QueryCallback r;

    /**
     * Wraps no statement, unlike Room's.
     */
    public QueryInterceptorStatement(RoomDatabase.QueryCallback queryCallback) {
        this.r = queryCallback;
    }
}
