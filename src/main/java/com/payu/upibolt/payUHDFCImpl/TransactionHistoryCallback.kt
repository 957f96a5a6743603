/*
 * Completes the transaction-history fetch after session validation for code 109. Success logs a
 * request JSON that the plugin builds from the date range, registers the caller's callback and
 * asks the core plugin for the history list. Failure logs the elapsed time and returns a 109
 * failure.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

class TransactionHistoryCallback(
    val plugin: PayUHdfcUpiPlugin,
    val fromDate: String,
    val toDate: String,
    val callBack: PayUUPIBoltCallBack,
    val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        // The logged JSON comes from the plugin's txnHistoryRequestJson, while the core call
        // receives the raw fromDate and toDate. Neither is checked or reformatted here.
        plugin.logPayUFunctionsRequest(
            109,
            plugin.txnHistoryRequestJson(fromDate, toDate).toString(), referenceId = plugin.referenceId
        )
        // Set before the core call so the callback is in place when the core call runs.
        plugin.callBack[109] = callBack
        PayUUPIPlugin.getTransactionHistoryList(fromDate, toDate, plugin)
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val payuResponse = PayUUPIBoltResponse(
            109,
            errorCode,
            errorMessage
        )
        // Measured from the action's invoke, so it includes the wait for session validation.
        val responseTime =
            System.currentTimeMillis() - startTime
        plugin.logFailureResponse(
            "fetchTransactionHistory",
            payuResponse.code,
            payuResponse.message ?: "",
            responseTime,
            referenceId = plugin.referenceId
        )
        callBack.onPayUFailure(payuResponse)
    }
}
