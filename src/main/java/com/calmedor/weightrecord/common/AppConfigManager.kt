package com.calmedor.weightrecord.common

import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.common.bean.AppOnlineConfigResponse
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient
import com.calmedor.weightrecord.mvvm.logic.network.api.AppConfigApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The app's online configuration (upgrade, feedback URL, units, exercise types, launcher ads),
 * fetched from the server and kept in UserPreferences ("app_online_config") so it is there offline.
 */
class AppConfigManager private constructor() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var config: AppOnlineConfigResponse? = null

    /** The latest configuration, or the saved one; null before the first successful fetch. */
    fun getConfig(): AppOnlineConfigResponse? {
        if (config == null) {
            config = UserPreferences.getOnlineConfig()
        }
        return config
    }

    /** Fetches the configuration when none is saved yet. */
    fun refreshConfig() {
        refreshConfig(false)
    }

    /**
     * Fetches the configuration, always when force is true. A failed fetch keeps the saved one.
     */
    fun refreshConfig(force: Boolean) {
        if (!force && getConfig() != null) {
            return
        }
        scope.launch {
            try {
                val response = RetrofitClient.createService(AppConfigApi::class.java)
                        .getAppOnlineConfig(versionCode())
                val data = response.data
                if (response.result?.code == 0 && data != null) {
                    config = data
                    UserPreferences.saveOnlineConfig(data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun versionCode(): Int? {
        val context = MainApplication.mContext ?: return null
        return try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private val INSTANCE by lazy { AppConfigManager() }

        @JvmStatic
        fun getInstance(): AppConfigManager = INSTANCE
    }
}
