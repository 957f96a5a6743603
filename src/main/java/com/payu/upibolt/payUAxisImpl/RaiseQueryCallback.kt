/*
 * Finishes a raise-query once the SDK session check reports back. On success, it stores the
 * caller's callback in the plugin's callBack map under key 127 and stamps the "raiseQuery" entry
 * in axisStartTimeMap. It then passes the transaction details to oliveUpiManager's raiseQuery. On
 * error, it wraps the code and message in a response tagged 110, logs the failure with the time
 * elapsed since startTime, and reports the failure to the caller.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

internal class RaiseQueryCallback(
    private val plugin: AxisUpiPlugin,
    private val callback: PayUUPIBoltCallBack,
    private val txnId: String,
    private val remarks: String?,
    private val amount: Double,
    private val query: String,
    private val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        with(plugin) {
            callBack.put(127, callback)
            axisStartTimeMap.put("raiseQuery", System.currentTimeMillis())
            // This is a safe call, so when oliveUpiManager is null no query is sent and the stored
            // callback gets no reply from here.
            oliveUpiManager?.raiseQuery(
                txnId,
                remarks,
                this@RaiseQueryCallback.amount,
                query
            )
        }
    }

    override fun onSdKError(code: Int, message: String?) {
        val payUResp = PayUUPIBoltResponse(
            110,
            code,
            message
        )

        with(plugin) {
            // A null message is logged as an empty string, and timeDiff counts from the stamp
            // taken before session validation, so a start of 1000 and a now of 1350 log 350 ms.
            logFailureResponse(
                eventKey = "raiseQuery",
                errorCode = payUResp.code,
                errorMessage = payUResp.message.orEmpty(),
                timeDiff = System.currentTimeMillis() - startTime,
                referenceId = referenceId
            )
        }
        callback.onPayUFailure(payUResp)
    }
}
