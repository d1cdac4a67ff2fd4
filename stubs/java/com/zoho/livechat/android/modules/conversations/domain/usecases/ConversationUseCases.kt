// Stand-in for the live-chat SDK's conversation use cases: each holds the repository that does its work.
package com.zoho.livechat.android.modules.conversations.domain.usecases

import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository

class ClearCachedJoinedConversationIdsUseCase(val repository: ConversationsRepository)

class JoinConversationUseCase(val repository: ConversationsRepository)

class LoadDraftMessageIntoConversationFromFormsUseCase(val repository: ConversationsRepository)

/** Created on first use by whoever holds it, so it is its own lazy holder. */
class UpdateConversationUseCase(val conversationsRepository: ConversationsRepository) : Lazy<UpdateConversationUseCase> {
    val repository: ConversationsRepository get() = conversationsRepository
    override val value: UpdateConversationUseCase get() = this
    override fun isInitialized(): Boolean = true
}
