// Stand-in for the live-chat SDK's Kotlin helpers: number parsing, defaults and the toolbar subtitle style.
package com.zoho.salesiqembed.ktx

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView

fun stringToInt(value: Any?): Int = value?.toString()?.trim()?.toIntOrNull() ?: 0

fun stringToLong(value: Any?): Long = value?.toString()?.trim()?.toLongOrNull() ?: 0L

fun <T> valueOrDefault(default: T, value: T?): T = value ?: default

/** Shows a toolbar's subtitle (its second text line) in italics. */
fun Any?.applySubtitleStyle() {
    val group = this as? ViewGroup ?: return
    val texts = (0 until group.childCount).mapNotNull { group.getChildAt(it) as? TextView }
    texts.drop(1).forEach { it.setTypeface(it.typeface, Typeface.ITALIC) }
}
