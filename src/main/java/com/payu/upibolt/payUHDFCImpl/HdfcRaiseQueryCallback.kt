package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

class HdfcRaiseQueryCallback(
    private val plugin: PayUHdfcUpiPlugin,
    private val referenceKey: String,
    private val note: String?,
    private val amount: Double,
    private val payeeId: String,
    private val callBack: PayUUPIBoltCallBack,
    private val disputeReason: String?,
    private val startTime: Long
): UpiInitiateCallback {
    override fun onSDKSuccess() {
        plugin.logPayUFunctionsRequest(
            110,
            plugin.prepareQueryRequestJson(referenceKey, note ?: "", amount,payeeId).toString(),
            referenceId=plugin.referenceId
        )
        plugin.callBack[110] = callBack
        PayUUPIPlugin.raiseDispute(referenceKey, note, payeeId, disputeReason, plugin)
    }
    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val response = PayUUPIBoltResponse(110, errorCode, errorMessage)
        plugin.logFailureResponse("raiseQuery", response.code, response.message ?: "", System.currentTimeMillis() - startTime, referenceId = plugin.referenceId)
        callBack.onPayUFailure(response)
    }
}
