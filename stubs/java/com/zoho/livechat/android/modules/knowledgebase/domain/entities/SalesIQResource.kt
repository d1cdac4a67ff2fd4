// Stand-in for the live-chat SDK's help-centre resources: a header row of the articles list.
package com.zoho.livechat.android.modules.knowledgebase.domain.entities

sealed class SalesIQResource {
    /** A header: its kind [a], the key [b] it stands for, and whether it opens a list [c]. */
    class ItemHeader(val a: Type, val b: Any?, val c: Boolean) : SalesIQResource() {
        enum class Type { Category, Article }
    }
}
