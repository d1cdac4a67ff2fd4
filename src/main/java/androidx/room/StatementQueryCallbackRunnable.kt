/*
 * A Runnable that, when run, calls statement.r.a() on the QueryInterceptorStatement it was built
 * with.
 */
package androidx.room

public class StatementQueryCallbackRunnable : Runnable {

    @JvmField
    public val statement: QueryInterceptorStatement
    @JvmField
    public val kind: Int

    /**
     * Every branch, from 0 through 3 and beyond, makes the identical call statement.r.a().
     */
    override fun run() {
        // Negative and large values of kind fall to else, so no value of kind makes this when
        // throw.
        when (kind) {
            0 -> {
                statement.r.a()
            }
            1 -> {
                statement.r.a()
            }
            2 -> {
                statement.r.a()
            }
            3 -> {
                statement.r.a()
            }
            else -> {
                statement.r.a()
            }
        }
    }

    /**
     * Both values are read-only once stored here, so a queued instance keeps the statement it was
     * given.
     */
    constructor(statement: QueryInterceptorStatement, kind: Int) {
        this.statement = statement
        this.kind = kind
    }
}
