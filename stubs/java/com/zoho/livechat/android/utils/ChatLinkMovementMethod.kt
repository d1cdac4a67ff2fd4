// Stand-in for the live-chat SDK's link handling in chat messages: taps and long presses on links go to listeners.
package com.zoho.livechat.android.utils

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView
import com.zoho.livechat.android.modules.messages.ui.UrlClickableSpan

class ChatLinkMovementMethod(
    private val clickListener: OnLinkClickListener?,
    private val longClickListener: OnLinkLongClickListener?
) : LinkMovementMethod() {
    private var downTime = 0L

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) downTime = event.eventTime
        if (event.action != MotionEvent.ACTION_UP) return super.onTouchEvent(widget, buffer, event)
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val layout = widget.layout ?: return false
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val span = buffer.getSpans(offset, offset, UrlClickableSpan::class.java).firstOrNull()
            ?: return super.onTouchEvent(widget, buffer, event)
        if (event.eventTime - downTime >= ViewConfiguration.getLongPressTimeout()) longClickListener?.d(span.url.orEmpty())
        else clickListener?.c(widget, span.url)
        return true
    }

    interface OnLinkClickListener {
        fun c(textView: TextView, url: String?)
    }

    interface OnLinkLongClickListener {
        fun d(url: String)
    }
}
