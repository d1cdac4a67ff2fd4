/*
 * Handles the confirm click of a cancel dialog. When the reason field is visible, its trimmed text
 * becomes the reason, and empty or whitespace-only input sets an error and leaves the dialog open.
 * When the field is hidden, the fixed default reason is used. The dialog is dismissed only once a
 * reason is accepted, and then the callback receives it.
 */
package co.qualator.shared_resources.utils

import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import co.qualator.shared_resources.R

import com.google.android.material.textfield.TextInputLayout

class CancelReasonClickListener(
    private val defaultReason: String,
    private val reasonInputLayout: TextInputLayout,
    private val reasonEditText: EditText,
    private val handler: CancelMenuHandler,
    private val alertDialog: AlertDialog,
    private val onCancelSelected: (String) -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        var reason = defaultReason
        if (reasonInputLayout.visibility == View.VISIBLE) {
            reason = reasonEditText.text.toString().trim()
            if (reason.isEmpty()) {
                reasonInputLayout.error = handler.activity.getString(R.string.txt_field_not_empty)
                return
            }
        }
        alertDialog.dismiss()
        onCancelSelected(reason)
    }
}
