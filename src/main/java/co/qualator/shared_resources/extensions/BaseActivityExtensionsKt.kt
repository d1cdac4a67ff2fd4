package co.qualator.shared_resources.extensions

import androidx.annotation.StringRes

import co.qualator.shared_resources.BaseActivity

import com.google.android.material.snackbar.Snackbar

/**
 * Show a [Snackbar] message.
 *
 * @param messageId - id of the message
 */
fun BaseActivity.showSnackbar(@StringRes messageId: Int) {
    // An unknown string id makes getString throw before the Snackbar is built.
    val message = getString(messageId)
    Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show()
}
