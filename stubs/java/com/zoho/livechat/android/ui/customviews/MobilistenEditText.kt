// Stand-in for the live-chat SDK's message input field.
package com.zoho.livechat.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

class MobilistenEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    /** Puts text into the field with the cursor at its end. */
    fun setInputText(text: Any?) {
        val value = text?.toString().orEmpty()
        setText(value)
        setSelection(value.length)
    }
}
