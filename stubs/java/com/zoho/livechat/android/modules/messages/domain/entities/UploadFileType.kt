// Stand-in for the live-chat SDK's upload kind of a file message.
package com.zoho.livechat.android.modules.messages.domain.entities

enum class UploadFileType { Attachment, VoiceNote }
