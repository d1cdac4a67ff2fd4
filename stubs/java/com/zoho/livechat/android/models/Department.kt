// Stand-in for the live-chat SDK's department record: a department a conversation is started in.
package com.zoho.livechat.android.models

class Department(val id: String, val name: String, val isAvailable: Boolean)
