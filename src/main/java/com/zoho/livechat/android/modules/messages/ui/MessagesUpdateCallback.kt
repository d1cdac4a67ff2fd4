/*
 * Function object that loads a message list into the chat fragment's adapter, but only while the
 * fragment has a chat. It passes false, whereas the flow collectors pass true.
 */
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.modules.messages.domain.entities.Message

@Suppress("WeakerAccess", "unused", "CanBeParameter", "MemberVisibilityCanBePrivate")
internal class MessagesUpdateCallback(private val chatFragment: ChatFragment) :
    (List<Message>) -> Unit {
    override fun invoke(messages: List<Message>) {
        if (chatFragment.salesIQChat != null) {
            chatFragment.loadMessagesToAdapter(messages, false)
        }
    }
}
