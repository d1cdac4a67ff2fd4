package androidx.room

public class b : Runnable {

    @JvmField
    public val q: QueryInterceptorDatabase
    @JvmField
    public val p: Int

    /**
     * Every value of p makes the same call, q.r.a(), so p does not change the outcome.
     */
    override fun run() {
        when (p) {
            0 -> {
                q.r.a()
            }
            1 -> {
                q.r.a()
            }
            2 -> {
                q.r.a()
            }
            else -> {
                q.r.a()
            }
        }
    }

    constructor(q: QueryInterceptorDatabase, p: Int) {
        this.q = q
        this.p = p
    }
}
