// Stand-in for the live-chat SDK's operation result: a value or the failure that stopped it.
package com.zoho.livechat.android.modules.common.result

open class SalesIQResult(private val data: Any?, val exception: Throwable?) {
    open fun getOrNull(): Any? = data

    /** A result whose value has a known type. */
    class Of<T>(private val value: T?, exception: Throwable?) : SalesIQResult(value, exception) {
        override fun getOrNull(): T? = value
    }
}

fun <T> Result<T>.toSalesIQResult(): SalesIQResult =
    fold({ SalesIQResult.Of(it, null) }, { SalesIQResult.Of<T>(null, it) })
