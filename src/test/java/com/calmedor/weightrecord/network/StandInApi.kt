package com.calmedor.weightrecord.network

import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient
import com.calmedor.weightrecord.server.StandInServer

/**
 * One stand-in server for the test run, with the app's base URL property pointed at it (both
 * Retrofit layers read the property when they are first built). The property is set again on
 * each use, since tests with a server of their own clear it when they end.
 */
object StandInApi {
    private val started: Pair<StandInServer, String> by lazy {
        StandInServer().let { it to it.start(0) }
    }

    val server: StandInServer
        get() = started.first.also { System.setProperty(RetrofitClient.BASE_URL_PROPERTY, started.second) }
}
