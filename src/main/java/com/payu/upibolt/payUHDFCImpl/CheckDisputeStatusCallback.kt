/*
 * Checks the dispute status of a transaction once the session is validated. On success it logs a
 * JSON body that holds only txnId, stores the merchant callback under 133, and passes the plain
 * txnId to the core checkDisputeStatus with the plugin as listener. On a validation error it sends
 * a code-133 failure to the merchant and logs it under "checkTransactionStatus" with the time
 * since startTime.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin
import org.json.JSONObject

/**
 * Callback invoked after SDK session validation.
 *
 * - Builds request payload
 * - Triggers dispute status check
 * - Handles error response delivery
 */
class CheckDisputeStatusCallback(
    private val txnId: String,
    private val plugin: PayUHdfcUpiPlugin,
    private val callback: PayUUPIBoltCallBack,
    private val startTime: Long
) : UpiInitiateCallback {

    override fun onSDKSuccess() {

        // This JSON is built only for the log; the core call receives the plain txnId string.
        val json = JSONObject().apply {
            put("txnId", txnId)
        }

        plugin.logPayUFunctionsRequest(
            133,
            json.toString(),
            referenceId = plugin.referenceId
        )

        plugin.callBack[133] = callback

        PayUUPIPlugin.checkDisputeStatus(txnId, plugin)
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {

        val response = PayUUPIBoltResponse(
            133,
            errorCode,
            errorMessage
        )

        plugin.logFailureResponse(
            "checkTransactionStatus",
            response.code,
            response.message ?: "",
            System.currentTimeMillis() - startTime,
            referenceId = plugin.referenceId
        )

        callback.onPayUFailure(response)
    }
}
