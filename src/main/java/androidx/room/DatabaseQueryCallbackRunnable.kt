/*
 * A Runnable that, when run, calls database.r.a() on the QueryInterceptorDatabase it was built
 * with.
 */
package androidx.room

public class DatabaseQueryCallbackRunnable : Runnable {

    @JvmField
    public val database: QueryInterceptorDatabase
    @JvmField
    public val kind: Int

    /**
     * Every value of kind makes the same call, database.r.a(), so kind does not change the outcome.
     */
    override fun run() {
        when (kind) {
            0 -> {
                database.r.a()
            }
            1 -> {
                database.r.a()
            }
            2 -> {
                database.r.a()
            }
            else -> {
                database.r.a()
            }
        }
    }

    /**
     * Both values are stored once as read-only fields, so a queued instance always acts on the
     * database given here.
     */
    constructor(database: QueryInterceptorDatabase, kind: Int) {
        this.database = database
        this.kind = kind
    }
}
