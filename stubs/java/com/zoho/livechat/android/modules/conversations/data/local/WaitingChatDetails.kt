// Stand-in for the live-chat SDK's record of a bot trigger the chat screen waits for.
package com.zoho.livechat.android.modules.conversations.data.local

class WaitingChatDetails(val botId: String?, val botName: String?, val isIntelligentTrigger: Boolean)
