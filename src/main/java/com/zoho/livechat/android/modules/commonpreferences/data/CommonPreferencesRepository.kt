/*
 * Singleton repository over two lazily created sources, an in-memory preferences map and a local
 * data source. Reading a single key goes to the local source, while reading all keys, setting a
 * key and clearing go to the in-memory map. Apart from the single-key read, each call is wrapped
 * in runCatching, so an exception becomes a result value instead of being thrown.
 */
package com.zoho.livechat.android.modules.commonpreferences.data

import android.app.Application
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.result.toSalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.data.inmemory.CommonPreferencesInMemoryDataSource
import com.zoho.livechat.android.modules.commonpreferences.data.local.entities.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.commonpreferences.domain.entities.PreferenceKey
import com.zoho.livechat.android.modules.commonpreferences.domain.repositories.BaseCommonPreferencesRepository

/**
 * Provides access to common preferences held in memory and in local storage.
 */
internal class CommonPreferencesRepository(application: Application?) : BaseCommonPreferencesRepository {

    private val inMemoryDataSource: Lazy<CommonPreferencesInMemoryDataSource> = lazy { CommonPreferencesInMemoryDataSource.getInstance() }

    /**
     * The constructor's application is captured here and used only when the first getPreference
     * call builds the local source.
     */
    private val localDataSource: Lazy<CommonPreferencesLocalDataSource> = lazy { CommonPreferencesLocalDataSource.getInstance(application) }

    override fun getPreference(key: PreferenceKey): SalesIQResult {
        // Not wrapped in runCatching, so an exception from the local source reaches the caller.
        return localDataSource.value.getPreference(key)
    }

    override fun getAllPreferences(): SalesIQResult {
        return runCatching {
            // The success value is the in-memory map; an error while creating the source becomes a
            // failure result.
            inMemoryDataSource.value.preferences
        }.toSalesIQResult()
    }

    override fun setPreference(key: String?, value: String): SalesIQResult {
        return runCatching {
            // Writes only to the in-memory map; this call does not touch the local data source.
            inMemoryDataSource.value.preferences[key] = value
        }.toSalesIQResult()
    }

    override fun clear(): SalesIQResult {
        return runCatching {
            // Only initializes the in-memory data source; no preferences are removed
            inMemoryDataSource.value
            // Makes the success value null.
            null
        }.toSalesIQResult()
    }

    companion object {

        /** Lock for synchronized initialization. */
        private val lock = Any()

        /** The singleton instance of [CommonPreferencesRepository]. */
        private var instance: CommonPreferencesRepository? = null

        /**
         * Returns the singleton instance of [CommonPreferencesRepository].
         *
         * Thread-safe.
         */
        @JvmStatic
        fun getInstance(application: Application?): CommonPreferencesRepository {
            // The first check avoids the lock once an instance exists, and the second, inside the
            // lock, stops two racing callers from both creating one. The application passed on the
            // first call is the one kept; later arguments are ignored.
            return instance ?: synchronized(lock) {
                instance ?: CommonPreferencesRepository(application).also { instance = it }
            }
        }
    }
}
