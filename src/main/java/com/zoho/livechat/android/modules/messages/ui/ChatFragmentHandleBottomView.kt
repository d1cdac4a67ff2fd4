/*
 * Reacts to the newest message. When its meta says pending, or holds an input card with a type,
 * the typed text is saved as a draft first, and then the field is emptied and given a matching
 * hint. A null message or null meta skips straight to the attachment refresh.
 */
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.domain.entities.Message

/**
 * Updates the message input based on the latest message's meta (pending status or input card),
 * then refreshes the attachment button.
 */
internal class ChatFragmentHandleBottomView(private val fragment: ChatFragment) : (Message?) -> Unit {
    override fun invoke(lastMessage: Message?) {
        if (lastMessage?.meta != null) {
            // Pending wins over an input card when both are present, since only the first matching
            // branch runs.
            when {
                "pending".equals(lastMessage.meta?.status, ignoreCase = true) -> {
                    fragment.saveDraft()
                    with(fragment.chatViewHolder) {
                        msgEditText.setText("")
                        msgEditText.setHint(R.string.livechat_type_your_message)
                    }
                }

                lastMessage.meta?.inputCard != null -> {
                    lastMessage.meta?.inputCard?.type?.let {
                        fragment.saveDraft()
                        with(fragment.chatViewHolder) {
                            msgEditText.setText("")
                            msgEditText.setHint(R.string.livechat_input_card_hint)
                        }
                    }
                }
            }
        }
        fragment.updateAttachmentButton()
    }
}
