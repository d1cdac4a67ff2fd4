package com.zoho.livechat.android.modules.messages.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ResourceUtil

class UrlClickableSpan(private val fragment: ChatFragment, private val url: String?) : ClickableSpan() {

    override fun onClick(widget: View) {
       LiveChatUtil.openUrl(url)
    }

    override fun updateDrawState(tp: TextPaint) {
        // Called first so the colour and underline set below override the defaults.
        super.updateDrawState(tp)
        // Resolved from the fragment's current activity on every redraw.
        tp.color = ResourceUtil.getLinkColor(fragment.activity)
        tp.isUnderlineText = true
    }
}
