// Stand-in for the live-chat SDK's debug-info logging use case: holds the repository that stores the entries.
package com.zoho.livechat.android.modules.commonpreferences.domain.usecases

import com.zoho.livechat.android.modules.commonpreferences.domain.repositories.BaseCommonPreferencesRepository

class LogDebugInfoUseCase(val a: BaseCommonPreferencesRepository)
