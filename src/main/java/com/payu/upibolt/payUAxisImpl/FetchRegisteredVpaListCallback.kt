/*
 * Handles the session-check result for listing registered VPAs. Success registers the caller's
 * callback, stamps "fetchRegisteredVPAList" and calls fetchVPAList on oliveUpiManager. Error
 * builds a 114-based response, logs its code and message with the elapsed time, and fails the
 * caller.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

class FetchRegisteredVpaListCallback(
    private val startTimeMillis: Long,
    private val callBack: PayUUPIBoltCallBack,
    private val plugin: AxisUpiPlugin
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        // store the caller's callback under key 127 for the SDK's reply
        plugin.callBack[127] = callBack
        plugin.axisStartTimeMap["fetchRegisteredVPAList"] =
            System.currentTimeMillis()
        // When oliveUpiManager is null this call is skipped, and the callback stays stored under
        // 127.
        plugin.oliveUpiManager?.fetchVPAList()
    }


    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val finalResponse =
            PayUUPIBoltResponse(114, errorCode, errorMessage)
        plugin.logFailureResponse(
            "fetchRegisteredVPAList",
            finalResponse.code,
            finalResponse.message ?: "",
            System.currentTimeMillis() - startTimeMillis,
            referenceId = plugin.referenceId
        )
        callBack.onPayUFailure(finalResponse)
    }
}
