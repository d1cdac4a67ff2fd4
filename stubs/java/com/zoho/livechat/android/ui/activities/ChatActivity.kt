// Stand-in for the live-chat SDK's chat activity: hosts the chat screen (extra "chid": the chat to open).
package com.zoho.livechat.android.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.ui.ChatFragment
import com.zoho.livechat.android.modules.messages.ui.ImageViewerFragment

class ChatActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.siq_chat_activity)
        if (supportFragmentManager.findFragmentByTag(CHAT_TAG) == null) {
            val fragment = ChatFragment()
            fragment.setArguments(Bundle(intent.extras ?: Bundle()))
            supportFragmentManager.beginTransaction().j(R.id.siq_chat_container, fragment, CHAT_TAG).d()
        }
    }

    /** Opens the chat's pictures at [path]. */
    fun showImages(chatId: String?, path: String?) {
        val viewer: Fragment = ImageViewerFragment()
        viewer.setArguments(Bundle().apply {
            putString("chid", chatId)
            putString("file", path)
        })
        supportFragmentManager.beginTransaction().j(R.id.siq_chat_container, viewer, "siq_images").addToBackStack(null).d()
    }

    /** The chat screen starts the picker (0), the camera (1) and the settings page (301 back to the picker, 302 back to the camera) on this activity. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val chat = supportFragmentManager.findFragmentByTag(CHAT_TAG)
        if (chat != null && requestCode in CHAT_REQUESTS) chat.onActivityResult(requestCode, resultCode, data)
        else super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val CHAT_TAG = "siq_chat"
        private val CHAT_REQUESTS = setOf(0, 1, 301, 302)
    }
}
