// Stand-in for the live-chat SDK's message use cases: each holds the repository that does its work.
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository

class GetLastMessageUseCase(val repository: MessagesRepository)

class SyncMessageUseCase(val messagesRepository: MessagesRepository)
