package androidx.room

import androidx.sqlite.db.SupportSQLiteQuery

public class c : Runnable {

    @JvmField
    public val q: QueryInterceptorDatabase
    @JvmField
    public val r: SupportSQLiteQuery
    @JvmField
    public val s: QueryInterceptorProgram
    @JvmField
    public val p: Int

    /**
     * Whatever p holds, r.d() always runs before q.r.a().
     */
    override fun run() {
        when (p) {
            0 -> {
                r.d()
                q.r.a()
            }
            else -> {
                r.d()
                q.r.a()
            }
        }
    }

    constructor(
        q: QueryInterceptorDatabase,
        r: SupportSQLiteQuery,
        s: QueryInterceptorProgram,
        p: Int
    ) {
        this.q = q
        this.r = r
        this.s = s
        this.p = p
    }
}
