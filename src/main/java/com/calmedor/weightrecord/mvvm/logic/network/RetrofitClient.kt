package com.calmedor.weightrecord.mvvm.logic.network

import com.calmedor.weightrecord.common.http.ConverterFactories
import com.calmedor.weightrecord.common.http.HttpClients
import ren.yale.android.retrofitcachelibrx2.RetrofitCache
import retrofit2.Retrofit

object RetrofitClient {
    /**
     * Retrofit requires the base URL to end with "/"; the relative endpoint paths in the API
     * interfaces resolve against it. The system property BASE_URL_PROPERTY, when set, replaces it
     * (the stand-in server's address in tests and on the start command).
     */
    const val BASE_URL = "https://api.service.example/weightnote/"
    const val BASE_URL_PROPERTY = "weightrecord.api.url"

    private val retrofit: Retrofit

    init {
        // 创建OkHttpClient
        val okHttpClient = HttpClients.client()

        // 创建Retrofit实例
        retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, BASE_URL))
                .client(okHttpClient)
                .addConverterFactory(ConverterFactories.create())
                .build()

        // Registers this instance with RetrofitCache so its caching applies to every service
        // created from it.
        RetrofitCache.getInstance().addRetrofit(retrofit)
    }

    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }
}
