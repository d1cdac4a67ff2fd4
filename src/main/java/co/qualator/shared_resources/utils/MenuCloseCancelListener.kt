/*
 * Closes the handler's options menu when a dialog is cancelled; does nothing without a menu.
 */
package co.qualator.shared_resources.utils

import android.content.DialogInterface

class MenuCloseCancelListener(private val handler: CancelMenuHandler) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        handler.optionsMenu?.close()
    }
}
