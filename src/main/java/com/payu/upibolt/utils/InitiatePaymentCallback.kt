/*
 * Handles the reply to the payment-initiation API call that PaymentHashListener starts. On success
 * it parses the reply into an InitiatePaymentResponse, stores it on the shared plugin and passes
 * the same params on to makePayment. On error it builds a failure response, logs it with the time
 * elapsed since startTime and reports it to the caller.
 */
package com.payu.upibolt.utils

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import com.payu.commonmodelssdk.model.request.PayUUPIParams
import com.payu.commonmodelssdk.model.response.InitiatePaymentResponse
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse

class InitiatePaymentCallback(
    private val plugin: CommonPluginImpl,
    private val params: PayUUPIParams,
    private val startTime: Long,
    private val paymentParams: PayUUPIBoltPaymentParams,
    private val callback: PayUUPIBoltCallBack
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {
        // The parsed reply is stored before makePayment is called, so it is already on the plugin
        // when that call runs; PaymentClearCallback later clears its token and returnUrl.
        plugin.initiatePayResponse =
            InitiatePaymentResponse.getInitiatePaymentResponse(response.toString())
        plugin.makePayment(params)
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        // Error code 1 is reported to the caller as 109
        val finalCode = when (errorCode) {
            1 -> 109
            else -> errorCode
        }

        val response = PayUUPIBoltResponse(
            103,
            finalCode,
            errorMessage
        )

        plugin.logFailureResponse(
            "pay",
            response.code,
            response.message.orEmpty(),
            System.currentTimeMillis() - startTime,
            paymentParams.txnId,
            plugin.referenceId,
            paymentParams.amount
        )

        callback.onPayUFailure(response)
    }
}
