/*
 * A Runnable that, when run, calls database.r.a() on the QueryInterceptorDatabase passed to its
 * constructor.
 */
package androidx.room

public class SqlQueryCallbackRunnable : Runnable {

    @JvmField
    public val database: QueryInterceptorDatabase
    @JvmField
    public val sql: String
    @JvmField
    public val kind: Int

    /**
     * Both branches make the same call, so the value of kind does not change the outcome.
     */
    override fun run() {
        when (kind) {
            0 -> {
                database.r.a()
            }
            else -> {
                database.r.a()
            }
        }
    }

    /**
     * The three values are stored as given; kind is not checked, and any value reaches one of the
     * two branches.
     */
    constructor(database: QueryInterceptorDatabase, sql: String, kind: Int) {
        this.database = database
        this.sql = sql
        this.kind = kind
    }
}
