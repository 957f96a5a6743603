/*
 * Handles the reply to a payment-clear API call: on success it drops the token and returnUrl held
 * on the plugin's stored initiate-payment response and reports success, and on error it passes the
 * API's code and message straight to the caller.
 */
package com.payu.upibolt.utils

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse

class PaymentClearCallback(
    private val plugin: CommonPluginImpl,
    private val callback: PayUUPIBoltCallBack
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {
        // These are safe calls, so when no initiate-payment response is stored nothing is cleared,
        // but success is still reported.
        plugin.initiatePayResponse?.token = null
        plugin.initiatePayResponse?.returnUrl = null

        val payUResponse =
            PayUUPIBoltResponse(
                126,
                0
            )

        callback.onPayUSuccess(payUResponse)
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        val response = PayUUPIBoltResponse(
            126,
            errorCode,
            errorMessage
        )
        callback.onPayUFailure(response)
    }
}
