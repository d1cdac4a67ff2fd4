package com.zoho.livechat.android.modules.conversations.data.repository

import com.zoho.livechat.android.modules.common.result.SalesIQResult

/**
 * Interface defining data operations related to conversations.
 */
interface BaseConversationsRepository {

    // region - Joined chat ids
    fun clearCachedJoinedConversationIds(): SalesIQResult
    // endregion

    suspend fun createConversation(
        name: String,
        email: String,
        phone: String,
        question: String,
        departmentId: String
    ): SalesIQResult

    /**
     * Besides the returned result, this takes a callback, so an implementation can report through
     * either one.
     */
    suspend fun fetchConversations(
        searchQuery: String,
        sortOrder: String,
        isRefresh: Boolean,
        isLoadMore: Boolean,
        departmentId: String,
        tagId: String,
        callback: (SalesIQResult) -> Unit
    ): SalesIQResult

    /**
     * The offset is nullable, so callers may leave it out.
     */
    suspend fun fetchConversationsPage(
        rid: String,
        offset: Int?
    ): SalesIQResult

    // region - Join conversation
    suspend fun joinConversation(conversationId: String): SalesIQResult
    // endregion

    // region - Load draft message (Forms)
    fun loadDraftMessage(localChatId: String): SalesIQResult
    // endregion
}
