/*
 * Opens its url when tapped and draws the link underlined, in the accent color or in black.
 */
package com.zoho.livechat.android.modules.messages.ui

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ResourceUtil

internal class UrlClickableSpan(private val fragment: ChatFragment, val url: String?) : ClickableSpan() {

    override fun onClick(textView: View) {
        LiveChatUtil.openUrl(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The fragment's context is null while it is detached, so the span falls back to black
        // then.
        fragment.context?.let {
            ds.color = ResourceUtil.getAccentColor(it)
        } ?: kotlin.run {
            ds.color = Color.BLACK
        }
        ds.isUnderlineText = true
    }
}
