package com.zoho.livechat.android.modules.messages.ui

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ResourceUtil

/**
 * Themed-color underlined span that opens [url] when clicked.
 */
class UrlClickableSpan(private val fragment: ChatFragment, private val url: String?) : ClickableSpan() {
    override fun onClick(textView: View) {
        LiveChatUtil.openUrl(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Super applies the default link styling first, which the color and underline below then
        // override.
        super.updateDrawState(ds)
        // A detached fragment has no context, so black replaces the theme color.
        if (fragment.context != null) {
            ds.color = ResourceUtil.getThemeColor(fragment.context)
        } else {
            ds.color = Color.BLACK
        }
        ds.isUnderlineText = true
    }
}
