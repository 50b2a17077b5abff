package com.calmedor.weightrecord.network

import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient
import com.calmedor.weightrecord.server.StandInServer

/**
 * One stand-in server for the test run, with the app's base URL property pointed at it (both
 * Retrofit layers read the property when they are first built).
 */
object StandInApi {
    val server: StandInServer by lazy {
        StandInServer().also { System.setProperty(RetrofitClient.BASE_URL_PROPERTY, it.start(0)) }
    }
}
