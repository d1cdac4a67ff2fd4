/*
 * Orders messages newest first by swapping operands; messages with null time sort last.
 */
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.modules.messages.domain.entities.Message

class MessageTimeComparator : Comparator<Message?> {
    override fun compare(lhs: Message?, rhs: Message?) = compareValues(rhs?.getTime(), lhs?.getTime())
}
