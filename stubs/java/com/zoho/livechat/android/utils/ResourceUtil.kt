// Stand-in for the live-chat SDK's theme helpers: colours and drawables from the current theme.
package com.zoho.livechat.android.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.zoho.livechat.android.provider.MobilistenInitProvider

object ResourceUtil {
    private fun themeColor(context: Any?, attr: Int, fallback: Int): Int {
        val c = context as? Context ?: return fallback
        val value = TypedValue()
        if (!c.theme.resolveAttribute(attr, value, true)) return fallback
        return if (value.resourceId != 0) c.getColor(value.resourceId) else value.data
    }

    @JvmStatic
    fun getAccentColor(context: Any?): Int = themeColor(context, android.R.attr.colorAccent, Color.BLACK)

    @JvmStatic
    fun getLinkColor(context: Any?): Int = themeColor(context, android.R.attr.textColorLink, Color.BLUE)

    /** The drawable resource, or the library's own send background when the theme names none. */
    @JvmStatic
    fun getBackgroundDrawable(drawableId: Any?): Drawable? {
        val context = MobilistenInitProvider.getApplicationInstance() ?: return null
        val id = (drawableId as? Int)?.takeIf { it != 0 } ?: com.zoho.salesiqembed.R.drawable.siq_send_background
        return context.getDrawable(id)
    }

    /** The resource id that the theme attribute points to, 0 when unset. */
    @JvmStatic
    fun resolveAttribute(context: Context, attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }
}
