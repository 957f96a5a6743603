/*
 * Continues a payment after the plugin's session check. On success it passes the stored params,
 * callback and start time to initPayment. On error it logs the failure with the time elapsed since
 * startTime, then reports a PayUUPIBoltResponse to the caller's callback.
 */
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
            initPayment(paymentParams = params, callback = callback, fnCalledTime = startTime)
        }
    }

    override fun onSdKError(code: Int, message: String?) {
        // Code 103 matches the value PayStartLambda passes to validateSDKSession, and the SDK's
        // code and message are carried through unchanged.
        val payUResp =
            PayUUPIBoltResponse(103, code, message)

        with(plugin) {
            logFailureResponse(
                eventKey = "pay",
                errorCode = payUResp.code,
                errorMessage = payUResp.message.orEmpty(),
                timeDiff = System.currentTimeMillis() - startTime,
                txnId = params.txnId,
                referenceId = referenceId,
                amount = params.amount
            )
        }
        callback.onPayUFailure(payUResp)
    }
}
