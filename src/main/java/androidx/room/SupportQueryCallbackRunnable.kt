/*
 * A Runnable that, when run, works on the SupportSQLiteQuery and then on the
 * QueryInterceptorDatabase it was built with, using only values fixed at construction.
 */
package androidx.room

import androidx.sqlite.db.SupportSQLiteQuery

public class SupportQueryCallbackRunnable : Runnable {

    @JvmField
    public val database: QueryInterceptorDatabase
    @JvmField
    public val query: SupportSQLiteQuery
    @JvmField
    public val program: QueryInterceptorProgram
    @JvmField
    public val kind: Int

    /**
     * Whatever kind holds, query.d() always runs before database.r.a().
     */
    override fun run() {
        when (kind) {
            0 -> {
                // The two calls are not guarded, so if query.d() throws, database.r.a() is not
                // reached.
                query.d()
                database.r.a()
            }
            else -> {
                query.d()
                database.r.a()
            }
        }
    }

    /**
     * All four values are stored as given, and kind only picks a branch in run.
     */
    constructor(
        database: QueryInterceptorDatabase,
        query: SupportSQLiteQuery,
        program: QueryInterceptorProgram,
        kind: Int
    ) {
        this.database = database
        this.query = query
        this.program = program
        this.kind = kind
    }
}
