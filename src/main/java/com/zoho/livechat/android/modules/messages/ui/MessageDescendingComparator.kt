/*
 * Sorts Message items by y() in descending order; null items and items whose y() is null sort
 * last, and a non-Message element throws.
 */
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.modules.messages.domain.entities.Message

internal class MessageDescendingComparator<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((b as Message?)?.y(), (a as Message?)?.y())
    }
}
