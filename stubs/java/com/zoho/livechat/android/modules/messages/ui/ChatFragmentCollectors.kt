// Stand-in for the live-chat SDK's chat-screen collectors that collectViewModelData starts.
package com.zoho.livechat.android.modules.messages.ui

internal suspend fun collectMessages(fragment: ChatFragment) = fragment.collectMessages()

internal suspend fun collectSyncingState(fragment: ChatFragment) = fragment.collectSyncedMessages()

internal suspend fun collectUiState(fragment: ChatFragment) = fragment.collectMessageProgress()

internal fun createViewModelCallback(fragment: ChatFragment): (List<com.zoho.livechat.android.modules.messages.domain.entities.Message>) -> Unit =
    MessagesUpdateCallback(fragment)
