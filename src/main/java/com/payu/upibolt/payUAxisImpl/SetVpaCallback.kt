/*
 * Completes a set-VPA request after the plugin's session check. On success it converts the account
 * detail, registers the caller's callback under key 127, stamps "setVPA" in axisStartTimeMap, logs
 * the account JSON with a masked VPA and asks oliveUpiManager to update the VPA. On error it logs
 * the failure with the time since startTime and reports a code 117 response.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upibolt.utils.UpiUtils

internal class SetVpaCallback(
    private val accountDetail: PayUAccountDetail,
    private val plugin: AxisUpiPlugin,
    private val callback: PayUUPIBoltCallBack,
    private val vpa: String,
    private val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        val account = accountDetail.toAccount()

        with(plugin) {
            callBack.put(127, callback)
            axisStartTimeMap.put("setVPA", System.currentTimeMillis())

            val requestJson = prepareJsonFromAccount(account).apply {
                // Only the logged copy is masked through UpiUtils.maskLastFiveDigits, and the
                // unmasked vpa still goes to updateVPA below.
                put("vpa", UpiUtils.maskLastFiveDigits(vpa))
            }

            logAxisFunctionsRequest(
                117,
                requestJson.toString(),
                referenceId = referenceId
            )

            oliveUpiManager?.updateVPA(vpa, account)
        }
    }

    override fun onSdKError(code: Int, message: String?) {
        val payUResp = PayUUPIBoltResponse(
            117,
            code,
            message
        )

        with(plugin) {
            logFailureResponse(
                eventKey = "setVPA",
                errorCode = payUResp.code,
                errorMessage = payUResp.message.orEmpty(),
                timeDiff = System.currentTimeMillis() - startTime,
                referenceId = referenceId
            )
        }
        callback.onPayUFailure(payUResp)
    }
}
