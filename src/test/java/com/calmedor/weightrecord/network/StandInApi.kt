package com.calmedor.weightrecord.network

import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient
import com.calmedor.weightrecord.server.StandInServer

/**
 * One stand-in server for the test run, with the app's base URL property pointed at it (both
 * Retrofit layers read the property when they are first built).
 */
object StandInApi {
    private val started: StandInServer by lazy { StandInServer().also { it.start(0) } }

    /** Set again on each use: test classes with their own server clear the property when done. */
    val server: StandInServer
        get() = started.also { System.setProperty(RetrofitClient.BASE_URL_PROPERTY, it.url()) }
}
