package androidx.room

public class f_2 : Runnable {

    @JvmField
    public val q: QueryInterceptorStatement
    @JvmField
    public val p: Int

    /**
     * Every branch, from 0 through 3 and beyond, makes the identical call q.r.a().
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
            3 -> {
                q.r.a()
            }
            else -> {
                q.r.a()
            }
        }
    }

    constructor(q: QueryInterceptorStatement, p: Int) {
        this.q = q
        this.p = p
    }
}
