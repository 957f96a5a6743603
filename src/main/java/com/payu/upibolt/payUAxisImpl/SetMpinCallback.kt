/*
 * Completes an MPIN-setting request after the plugin's session check. On success it converts the
 * account detail, registers the caller's callback under key 127, stamps "setMPIN" in
 * axisStartTimeMap, logs the activation request JSON and calls activateAccount on oliveUpiManager
 * with the card number and expiry. On error it logs the failure and reports a code 102 response to
 * the callback.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

internal class SetMpinCallback(
    private val accountDetail: PayUAccountDetail,
    private val plugin: AxisUpiPlugin,
    private val callback: PayUUPIBoltCallBack,
    private val cardNo: String,
    private val expiry: String,
    private val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {

        val account = accountDetail.toAccount()

        with(plugin) {
            callBack.put(127, callback)
            axisStartTimeMap.put("setMPIN", System.currentTimeMillis())

            val requestJson = prepareActivateAccountJson(account, cardNo, expiry)

            logAxisFunctionsRequest(
                102,
                requestJson.toString(),
                referenceId = referenceId
            )

            // The iin is read from the original accountDetail, not from the converted account, and
            // the last argument is always false on this path.
            oliveUpiManager?.activateAccount(
                accountDetail.iin, account, cardNo, expiry, false
            )
        }
    }

    override fun onSdKError(code: Int, message: String?) {
        val payUResp = PayUUPIBoltResponse(
            102,
            code,
            message
        )

        with(plugin) {
            logFailureResponse(
                eventKey = "setMPIN",
                errorCode = code,
                errorMessage = message.orEmpty(),
                timeDiff = System.currentTimeMillis() - startTime,
                referenceId = referenceId
            )
            callback.onPayUFailure(payUResp)
        }
    }

}
