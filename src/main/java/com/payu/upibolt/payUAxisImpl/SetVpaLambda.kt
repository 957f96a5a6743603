/*
 * Starts a set-VPA flow when invoked. It logs the PayU-side request with the VPA masked, records
 * "setVPA" in payuStartTimeMap, and runs the session check with a SetVpaCallback that holds the
 * unmasked vpa and the same start time.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.upibolt.utils.UpiUtils

internal class SetVpaLambda(
    private val plugin: AxisUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val vpa: String,
    private val callback: PayUUPIBoltCallBack
) : () -> Unit {

    override fun invoke(): Unit = with(plugin) {
        val requestJson = prepareJsonFromAccount(accountDetail).apply {
            put("vpa", UpiUtils.maskLastFiveDigits(vpa))
        }

        logPayUFunctionsRequest(117, requestJson.toString(), referenceId = referenceId)

        // Start time tracking
        val startTime = System.currentTimeMillis()
        // This same startTime is passed to SetVpaCallback, which uses it to compute the elapsed
        // time in its failure log.
        payuStartTimeMap.put("setVPA", startTime)

        validateSDKSession(117,
            SetVpaCallback(
                accountDetail = accountDetail,
                plugin = plugin,
                callback = callback,
                vpa = vpa,
                startTime = startTime
            )
        )
    }
}
