/*
 * Writes 0 for the fragment's chat id through the conversations repository; salesIQChat must be
 * non-null.
 */
package com.zoho.livechat.android.modules.messages.ui

internal suspend fun updateConversationOnBack(fragment: ChatFragment) {
        val vm = fragment.chatViewModel
        vm.updateConversationUseCase.conversationsRepository.updateConversation(
            fragment.salesIQChat!!.chid,
            0
        )
    }
