// Stand-in for the live-chat SDK's OAuth credentials.
package com.zoho.livechat.android.messaging.wms.common.pex.credentials

class OauthToken(val token: String) : PEXCredentials()
