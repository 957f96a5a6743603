/*
 * Completes a save-VPA request after the plugin's session check. On success it registers the
 * caller's callback under key 127, stamps "saveVPA" in axisStartTimeMap and passes vpa, holderName
 * and refCode to oliveUpiManager. On error it logs the failure with the time elapsed since
 * startTime and sends a code 108 response to the callback.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

internal class SaveVpaCallback(
    private val plugin: AxisUpiPlugin,
    private val callback: PayUUPIBoltCallBack,
    private val vpa: String,
    private val holderName: String,
    private val refCode: String,
    private val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        with(plugin) {
            callBack.put(127, callback)
            axisStartTimeMap.put("saveVPA", System.currentTimeMillis())

            // Unlike the other callbacks here, no request JSON is logged before this call is made.
            oliveUpiManager?.savevpa(
                vpa,
                holderName,
                refCode
            )
        }
    }

    override fun onSdKError(code: Int, message: String?) {
        val payUResp = PayUUPIBoltResponse(
            108,
            code,
            message
        )

        with(plugin) {
            logFailureResponse(
                eventKey = "saveVPA",
                errorCode = payUResp.code,
                errorMessage = payUResp.message.orEmpty(),
                timeDiff = System.currentTimeMillis() - startTime,
                referenceId = referenceId
            )
        }
        callback.onPayUFailure(payUResp)
    }
}
