/*
 * Runs once the SDK session check for raising a dispute completes. Success logs the request JSON,
 * registers the caller's callback under 110 and raises the dispute through PayUUPIPlugin with the
 * plugin as receiver; error logs the elapsed time and fails the caller.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

class HdfcRaiseQueryCallback(
    private val plugin: PayUHdfcUpiPlugin,
    private val txnId: String,
    private val remarks: String?,
    private val amount: Double,
    private val query: String,
    private val callBack: PayUUPIBoltCallBack,
    private val reason: String?,
    private val startTime: Long
): UpiInitiateCallback {
    override fun onSDKSuccess() {
        plugin.logPayUFunctionsRequest(
            110,
            plugin.prepareQueryRequestJson(txnId, remarks ?: "", amount,query).toString(),
            referenceId=plugin.referenceId
        )
        plugin.callBack[110] = callBack
        PayUUPIPlugin.raiseDispute(txnId, remarks, query, reason, plugin)
    }
    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val response = PayUUPIBoltResponse(110, errorCode, errorMessage)
        plugin.logFailureResponse("raiseQuery", response.code, response.message ?: "", System.currentTimeMillis() - startTime, referenceId = plugin.referenceId)
        callBack.onPayUFailure(response)
    }
}
