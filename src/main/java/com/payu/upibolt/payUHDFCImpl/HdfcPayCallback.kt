/*
 * Bridges the SDK session check and an HDFC payment. On success the caller's callback is stored on
 * the plugin under 103 and the payment starts; on error the failure is logged with transaction
 * details and passed to the caller.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

class HdfcPayCallback(
    private val plugin: PayUHdfcUpiPlugin,
    private val callBack: PayUUPIBoltCallBack,
    private val params: PayUUPIBoltPaymentParams,
    private val startTime: Long
): UpiInitiateCallback {
    override fun onSDKSuccess() {
        plugin.callBack[103] = callBack
        // startTime is passed on, so the payment's timing counts from before the session check.
        plugin.initPayment(params, plugin, startTime)
    }
    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val response = PayUUPIBoltResponse(103, errorCode, errorMessage)
        plugin.logFailureResponse(
            "pay",
            response.code,
            response.message ?: "",
            System.currentTimeMillis() - startTime,
            params.txnId,
            plugin.referenceId,
            params.amount
        )
        callBack.onPayUFailure(response)
    }
}
