/*
 * Handles the session-check result for transaction history. Success registers the caller's
 * callback, stamps the start time and requests history between fromDate and toDate from
 * oliveUpiManager. Error builds a 109-based response, logs its code and message with the time
 * since startTimeMillis, and fails the caller.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

class FetchTransactionHistoryCallback(
    private val plugin: AxisUpiPlugin,
    private val callBack: PayUUPIBoltCallBack,
    private val fromDate: String,
    private val toDate: String,
    private val startTimeMillis: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {

        // store the caller's callback under key 127 for the SDK's reply
        plugin.callBack[127] = callBack
        plugin.axisStartTimeMap["fetchTransactionHistory"] =
            System.currentTimeMillis()
        // fromDate and toDate are passed through unchanged; nothing here checks their format or
        // order.
        plugin.oliveUpiManager?.tranHistory(fromDate, toDate)
    }


    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val finalResponse =
            PayUUPIBoltResponse(109, errorCode, errorMessage)
        plugin.logFailureResponse(
            "fetchTransactionHistory",
            finalResponse.code,
            finalResponse.message ?: "",
            System.currentTimeMillis() - startTimeMillis,
            referenceId = plugin.referenceId
        )
        callBack.onPayUFailure(finalResponse)
    }
}
