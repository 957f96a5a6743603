/*
 * Continues the dispute-list fetch after session validation for code 111. Success logs an empty
 * request, registers the caller's callback and calls the core plugin. Failure logs the timing and
 * returns a 111 failure response.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

class DisputeListCallback(
    val plugin: PayUHdfcUpiPlugin,
    val callBack: PayUUPIBoltCallBack,
    val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        // The request is logged only after validation succeeds, so a failed validation leaves no
        // request entry.
        plugin.logPayUFunctionsRequest(111, "", referenceId = plugin.referenceId)
        plugin.callBack[111] = callBack
        PayUUPIPlugin.getDisputeList(plugin)
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val payuResponse = PayUUPIBoltResponse(111, errorCode, errorMessage)
        // Duration runs from the action's invoke, so it includes session validation.
        val responseTime = System.currentTimeMillis() - startTime
        plugin.logFailureResponse("fetchQueryList", payuResponse.code, payuResponse.message ?: "", responseTime, referenceId = plugin.referenceId)
        callBack.onPayUFailure(payuResponse)
    }
}
