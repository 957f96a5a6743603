/*
 * Handles the session-check result for the query list request. Success registers the caller's
 * callback, stamps the start time and calls queryList on oliveUpiManager. Error builds a 111-based
 * response, logs that response's code and message, and passes it to onPayUFailure.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

class FetchQueryListCallback(
    private val startTimeMillis: Long,
    private val callBack: PayUUPIBoltCallBack,
    private val plugin: AxisUpiPlugin
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        // store the caller's callback under key 127 for the SDK's reply
        plugin.callBack[127] = callBack
        plugin.axisStartTimeMap["fetchQueryList"] =
            System.currentTimeMillis()
        plugin.oliveUpiManager?.queryList()
    }


    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val finalResponse =
            PayUUPIBoltResponse(111, errorCode, errorMessage)
        // The code and message are read from finalResponse, and a null message is logged as empty
        // text.
        plugin.logFailureResponse(
            "fetchQueryList",
            finalResponse.code,
            finalResponse.message ?: "",
            System.currentTimeMillis() - startTimeMillis,
            referenceId = plugin.referenceId
        )
        callBack.onPayUFailure(finalResponse)
    }
}
