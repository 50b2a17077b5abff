/*
 * Declares the app-configuration endpoints as suspend Retrofit calls whose paths resolve against
 * RetrofitClient's base URL; each returns its payload inside HttpResponse.
 */
package com.calmedor.weightrecord.mvvm.logic.network.api

import com.calmedor.weightrecord.common.bean.AppOnlineConfigResponse
import com.calmedor.weightrecord.common.bean.SplashData
import com.calmedor.weightrecord.common.http.HttpResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit leaves out any query parameter given null, so getLauncher's non-null versionCode is the
 * only value always sent.
 */
interface AppConfigApi {

    /**
     * 获取 APP 在线配置
     */
    @GET("android/config/getAppOnlineConfig.json")
    suspend fun getAppOnlineConfig(
        @Query("versionCode") versionCode: Int?
    ): HttpResponse<AppOnlineConfigResponse>

    /**
     * 获取启动信息
     */
    @GET("android/config/getLauncher.json")
    suspend fun getLauncher(
        @Query("screenHeight") screenHeight: Int?,
        @Query("screenWidth") screenWidth: Int?,
        @Query("userId") userId: Int?,
        @Query("versionCode") versionCode: Int
    ): HttpResponse<SplashData>
}
