/*
 * Cancels the dialog on any button click, so its cancel listener also runs.
 */
package co.qualator.shared_resources.utils

import android.content.DialogInterface

class DismissDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
