// Stand-in for the live-chat SDK's key of a stored common preference.
package com.zoho.livechat.android.modules.commonpreferences.domain.entities

class PreferenceKey(val name: String)
