/*
 * Starts an account removal when invoked. It logs the PayU-side request built from the account
 * detail, records the start time under "removeAccount" in payuStartTimeMap, then runs the session
 * check with a RemoveAccountCallback carrying that same start time.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail

internal class RemoveAccountLambda(
    private val plugin: AxisUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val callback: PayUUPIBoltCallBack
) : () -> Unit {

    override fun invoke(): Unit = with(plugin) {
        val requestJson = prepareJsonFromAccount(accountDetail)

        logPayUFunctionsRequest(118, requestJson.toString(), referenceId = referenceId)

        val startTime = System.currentTimeMillis()
        payuStartTimeMap.put("removeAccount", startTime)

        validateSDKSession(118,
            RemoveAccountCallback(
                startTime,
                callback,
                accountDetail,
                plugin
            )
        )
    }
}
