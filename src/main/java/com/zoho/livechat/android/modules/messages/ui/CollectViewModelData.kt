/*
 * Prepares the chat screen: waits on any pending trigger, sets up the message list for this
 * conversation, then starts the collectors and installs the view-model callback.
 */
package com.zoho.livechat.android.modules.messages.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal suspend fun collectViewModelData(fragment: ChatFragment) {
        ChatFragment.waitForTriggerIfNeeded(fragment)
        ChatFragment.initializeRecyclerView(
            fragment,
            fragment.conversationId,
            fragment.chatId
        )
        // Each collector gets its own coroutine, so one long collection cannot hold up the others,
        // and all stop with the lifecycle scope.
        fragment.lifecycleScope.launch {
            collectMessages(fragment)
        }
        fragment.lifecycleScope.launch {
            collectSyncingState(fragment)
        }
        fragment.lifecycleScope.launch {
            collectUiState(fragment)
        }
        fragment.chatViewModel.callback = createViewModelCallback(fragment)
    }
