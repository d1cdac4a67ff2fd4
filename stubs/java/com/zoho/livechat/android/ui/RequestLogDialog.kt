// Stand-in for the live-chat SDK's request-log dialog: shows the collected log lines for the visitor to share.
package com.zoho.livechat.android.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

class RequestLogDialog : DialogInterface.OnShowListener {
    var logs: ArrayList<String> = arrayListOf()
    var activity: Activity? = null
    var alertDialog: AlertDialog? = null

    /** The dialog's body: the log text in a scroll view. */
    var dismissListener: View? = null
        private set

    fun loadLogs(lines: List<String>) {
        logs = ArrayList(lines)
        val context = activity ?: return
        val text = TextView(context).apply {
            setPadding(32, 16, 32, 16)
            textSize = 11f
            setTextIsSelectable(true)
            text = lines.joinToString("")
        }
        dismissListener = ScrollView(context).apply { addView(text) }
    }

    /** Opens the log at its newest lines. */
    override fun onShow(dialog: DialogInterface) {
        (dismissListener as? ScrollView)?.post { (dismissListener as ScrollView).fullScroll(View.FOCUS_DOWN) }
    }
}
