/*
 * Reports a token-request failure by logging it with the time elapsed since startTime, then
 * forwarding the code and message to the initiate callback.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.upibolt.listeners.UpiInitiateCallback

class SdkErrorHandler(
    private val plugin: AxisUpiPluginBase,
    private val startTime: Long,
    private val callback: UpiInitiateCallback
) : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, errorMessage: String) {
        val timeTaken = System.currentTimeMillis() - startTime
        plugin.logFailureResponse("authToken",errorCode,errorMessage,timeTaken)
        callback.onSdKError(errorCode, errorMessage)
    }
}
