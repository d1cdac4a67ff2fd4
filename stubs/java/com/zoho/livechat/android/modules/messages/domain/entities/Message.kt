// Stand-in for the live-chat SDK's message entity: one chat message kept locally by the stand-in.
package com.zoho.livechat.android.modules.messages.domain.entities

class Message(
    val localId: Long?,
    val localChatId: String?,
    val key: String?,
    val senderId: String?,
    val senderName: String?,
    val type: Type,
    val text: String?,
    private val createdTime: Long,
    var status: Status?,
    val attachment: Attachment? = null,
    val extras: Extras? = null,
    val meta: Meta? = null,
    val isHidden: Boolean? = false,
    private val system: Boolean = false,
) {
    /** The chat the message belongs to. */
    fun f(): String? = localChatId

    /** The message time as text (also the name stem of its attachment file). */
    fun m(): String = createdTime.toString()

    /** Sort key: the message time. */
    fun y(): Long = createdTime

    fun getTime(): Long = createdTime

    fun isSystem(): Boolean = system

    class Attachment(
        val contentType: String?,
        val size: Long,
        val fileName: String?,
        val localFilePath: String?,
        val dimension: Any?,
        val type: String?,
    ) {
        fun c(): String? = fileName

        fun f(): Long = size
    }

    class Extras(
        val localFilePath: String?,
        val fileName: String?,
        val fileSize: Long,
        val mediaLength: Long,
        val mediaDuration: String?,
        val uploadFileType: Any?,
    )

    class Meta(val status: String?, val inputCard: InputCard?) {
        class InputCard(val type: String?)
    }

    enum class Status { Sending, Sent, Failure }

    enum class Type { Text, Image, Video, Audio, File }
}
