/*
 * Starts an MPIN-setting flow when invoked. It logs the PayU-side activation request, records
 * "setMPIN" in payuStartTimeMap, and runs the session check with a SetMpinCallback that holds the
 * card number, expiry and start time.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail

internal class SetMpinLambda(
    private val plugin: AxisUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val cardNo: String,
    private val expiry: String,
    private val callback: PayUUPIBoltCallBack
) : () -> Unit {

    override fun invoke(): Unit = with(plugin) {
        // This JSON is built from the raw accountDetail, while SetMpinCallback builds its own from
        // the converted account for the Axis-side log.
        logPayUFunctionsRequest(
            102,
            prepareActivatePayuAccountJson(accountDetail, cardNo, expiry).toString(),
            referenceId = referenceId
        )

        val startTime = System.currentTimeMillis()
        payuStartTimeMap.put("setMPIN", startTime)

        validateSDKSession(102,
            SetMpinCallback(
                accountDetail = accountDetail,
                plugin = plugin,
                callback = callback,
                cardNo = cardNo,
                expiry = expiry,
                startTime = startTime
            )
        )
    }
}
