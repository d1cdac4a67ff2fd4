// Stand-in for the live-chat SDK's image of a chat, as the image viewer pages through them.
package com.zoho.livechat.android.models

import java.io.File

class ChatImageItem(val f: File, val messageTime: Long)
