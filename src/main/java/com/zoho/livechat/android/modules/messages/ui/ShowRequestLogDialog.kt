package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.R
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.modules.common.ui.dialogs.MobilistenAlertDialog
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.ui.RequestLogDialog

/**
 * Builds the MobiListen [RequestLogDialog] with positive and negative buttons sharing one
 * [android.content.DialogInterface.OnClickListener], loads [logs] into it and shows it
 * sized to the device width minus 60dp and two thirds of the device height.
 *
 * Must run on the main thread.
 */
internal fun ChatFragment.showRequestLogDialog(logs: List<String>) {
    // Replaces any earlier list on the dialog before loadLogs receives the new lines.
    RequestLogDialog().apply {
        this.logs = arrayListOf()
        activity = this@showRequestLogDialog.activity
        val builder = MobilistenAlertDialog.builder(activity)
        // One listener instance serves both the share and the cancel button.
        val shareLogListener = EditTextSubmitListener(this@showRequestLogDialog, logs, 0)
        builder.setPositiveButton(
            MobilistenInitProvider.getContext().getString(R.string.mobilisten_salesiq_share),
            shareLogListener
        )
        builder.setNegativeButton(
            MobilistenInitProvider.getContext().getString(R.string.mobilisten_salesiq_editor_cansel),
            shareLogListener
        )
        // The dialog must exist before the show listener and view below are attached, since each
        // call is on alertDialog.
        alertDialog = builder.create()
        alertDialog?.setOnShowListener(this)
        loadLogs(logs)
        alertDialog?.setView(dismissListener)
        alertDialog?.show()
        // Sized after show(). Example: a 1080x1920 px screen at density 3 gives 1080-180 = 900 px
        // wide and 1920/1.5 = 1280 px tall.
        alertDialog?.window?.setLayout(
            DeviceConfig.getWidth() - DeviceConfig.dpToPx(60f), (DeviceConfig.getHeight() / 1.5).toInt()
        )
    }
}
