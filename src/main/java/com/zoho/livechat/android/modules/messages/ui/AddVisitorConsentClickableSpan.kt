/*
 * Clickable span for consent links: a tap opens the given URL through LiveChatUtil, and the text
 * is drawn underlined in the accent colour taken from the fragment's context.
 */
package com.zoho.livechat.android.modules.messages.ui

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ResourceUtil

internal class AddVisitorConsentClickableSpan(private val chatFragment: ChatFragment, private val url: String?) : ClickableSpan() {

    override fun onClick(textView: View) {
        LiveChatUtil.openUrl(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The context is null once the fragment is detached, so the span falls back to black.
        val context = chatFragment.context
        if (context != null) {
            ds.color = ResourceUtil.getAccentColor(context)
        } else {
            ds.color = Color.BLACK
        }
        ds.isUnderlineText = true
    }
}
