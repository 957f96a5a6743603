package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

internal class PayInitiateCallback(
    private val plugin: AxisUpiPlugin,
    private val params: PayUUPIBoltPaymentParams,
    private val callback: PayUUPIBoltCallBack,
    private val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        with(plugin) {
            initPayment(params = params, callback = callback, startTime = startTime)
        }
    }

    override fun onSdKError(code: Int, message: String?) {
        val payUResp =
            PayUUPIBoltResponse(103, code, message)

        with(plugin) {
            logFailureResponse(
                function = "pay",
                code = payUResp.code,
                message = payUResp.message.orEmpty(),
                duration = System.currentTimeMillis() - startTime,
                txnId = params.txnId,
                referenceId = referenceId,
                amount = params.amount
            )
        }
        callback.onPayUFailure(payUResp)
    }
}
