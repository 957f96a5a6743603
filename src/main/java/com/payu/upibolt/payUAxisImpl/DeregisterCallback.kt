/*
 * Handles the result of the SDK session check before deregistration. Success registers the
 * caller's callback, stamps "deregister" in axisStartTimeMap and calls deRegister on
 * oliveUpiManager. Error logs the SDK's code and message with the time since startTimeMillis, then
 * fails the caller with a response built from 112.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

class DeregisterCallback(
    private val startTimeMillis: Long,
    private val callBack: PayUUPIBoltCallBack,
    private val plugin: AxisUpiPlugin
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        // store the caller's callback under key 127 for the SDK's reply
        plugin.callBack[127] = callBack
        plugin.axisStartTimeMap["deregister"] =
            System.currentTimeMillis()
        // When oliveUpiManager is null the ?. call does nothing, so only the registration and
        // timestamp above take effect.
        plugin.oliveUpiManager?.deRegister()
    }


    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val finalResponse =
            PayUUPIBoltResponse(112, errorCode, errorMessage)
        plugin.logFailureResponse(
            "deregister",
            errorCode,
            errorMessage ?: "",
            System.currentTimeMillis() - startTimeMillis,
            referenceId = plugin.referenceId
        )
        callBack.onPayUFailure(finalResponse)
    }
}
