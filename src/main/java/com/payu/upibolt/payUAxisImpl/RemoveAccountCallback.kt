/*
 * Handles the result of the session check for removing a bank account. On success it converts the
 * account detail, registers the caller's callback under key 127, stamps "removeAccount" in
 * axisStartTimeMap, logs the request JSON and asks oliveUpiManager to remove the account. On error
 * it logs the failure with the time since startTime and reports a code 118 response to the
 * callback.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

class RemoveAccountCallback(
    private val startTime: Long,
    private val callback: PayUUPIBoltCallBack,
    private val accountDetail: PayUAccountDetail,
    private val plugin: AxisUpiPlugin
) : UpiInitiateCallback {
    override fun onSDKSuccess() {

        val account = accountDetail.toAccount()

        with(plugin) {
            callBack.put(127, callback)
            axisStartTimeMap.put("removeAccount", System.currentTimeMillis())

            val requestJson = prepareJsonFromAccount(account)
            logAxisFunctionsRequest(
                118,
                requestJson.toString(),
                referenceId = referenceId
            )

            // If oliveUpiManager is null nothing is sent, and this method itself reports nothing
            // to the callback.
            oliveUpiManager?.accountRemove(account)
        }
    }

    override fun onSdKError(code: Int, message: String?) {
        val payUResp = PayUUPIBoltResponse(
            118,
            code,
            message
        )
        with(plugin) {
            logFailureResponse(
                eventKey = "removeAccount",
                errorCode = code,
                errorMessage = message.orEmpty(),
                timeDiff = System.currentTimeMillis() - startTime,
                referenceId = referenceId
            )
            callback.onPayUFailure(payUResp)
        }
    }
}
