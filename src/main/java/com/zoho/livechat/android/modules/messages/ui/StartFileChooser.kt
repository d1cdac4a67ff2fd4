package com.zoho.livechat.android.modules.messages.ui

import android.content.Intent

/** Starts a chooser for [intent] from the host activity, if the fragment is attached. */
internal fun ChatFragment.startFileChooser(intent: Intent?) {
    // Detached fragments start nothing; the chooser uses request code 0.
    activity?.let {
        it.startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0)
    }
}
