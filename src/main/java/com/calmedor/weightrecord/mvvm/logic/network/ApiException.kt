/*
 * Runtime exception carrying a numeric code and a message, which overrides Throwable's message.
 */
package com.calmedor.weightrecord.mvvm.logic.network

class ApiException(var code: Int, override var message: String) : RuntimeException()
