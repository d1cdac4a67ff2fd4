package androidx.room

public class e_2 : Runnable {

    @JvmField
    public val q: QueryInterceptorDatabase
    @JvmField
    public val r: String
    @JvmField
    public val p: Int

    /**
     * Both branches make the same call, so the value of p does not change the outcome.
     */
    override fun run() {
        when (p) {
            0 -> {
                q.r.a()
            }
            else -> {
                q.r.a()
            }
        }
    }

    constructor(q: QueryInterceptorDatabase, r: String, p: Int) {
        this.q = q
        this.r = r
        this.p = p
    }
}
