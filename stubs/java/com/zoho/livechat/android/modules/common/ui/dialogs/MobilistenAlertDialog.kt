// Stand-in for the live-chat SDK's alert-dialog builder over the framework's AlertDialog.
package com.zoho.livechat.android.modules.common.ui.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

class MobilistenAlertDialog private constructor(context: Context) {
    private val builder = AlertDialog.Builder(context).setCancelable(false)

    /** Sets the dialog's body view. */
    fun p(view: View?): MobilistenAlertDialog = apply { builder.setView(view) }

    /** Sets the title. */
    fun o(title: String?): MobilistenAlertDialog = apply { builder.setTitle(title) }

    /** Sets the positive button. */
    fun k(textId: Int, listener: DialogInterface.OnClickListener?): MobilistenAlertDialog =
        apply { builder.setPositiveButton(textId, listener) }

    /** Lets the dialog be cancelled with the back key. */
    fun b(): MobilistenAlertDialog = apply { builder.setCancelable(true) }

    /** Sets the negative button. */
    fun g(textId: Int, listener: DialogInterface.OnClickListener?): MobilistenAlertDialog =
        apply { builder.setNegativeButton(textId, listener) }

    /** Creates the dialog. */
    fun a(): AlertDialog = builder.create()

    companion object {
        @JvmStatic
        fun builder(context: Context?): AlertDialog.Builder = AlertDialog.Builder(context)

        @JvmStatic
        fun createBuilder(context: Context): MobilistenAlertDialog = MobilistenAlertDialog(context)
    }
}
