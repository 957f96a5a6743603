/*
 * Starts a raise-query when invoked. It builds and logs the request JSON under 110 and records the
 * start time in payuStartTimeMap. It then has the plugin validate the SDK session, handing it a
 * RaiseQueryCallback that carries the same details and start time.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

internal class RaiseQueryLambda(
    private val plugin: AxisUpiPlugin,
    private val txnId: String,
    private val remarks: String?,
    private val amount: Double,
    private val query: String,
    private val callback: PayUUPIBoltCallBack
) : () -> Unit {

    override fun invoke(): Unit = with(plugin) {
        // Only the JSON gets a null remarks turned into an empty string, while the callback
        // receives remarks as given.
        val requestJson = prepareQueryRequestJson(txnId, remarks.orEmpty(), this@RaiseQueryLambda.amount, query)
        logPayUFunctionsRequest(110, requestJson.toString(), referenceId = referenceId)

        // Start time tracking
        val startTime = System.currentTimeMillis()
        payuStartTimeMap.put("raiseQuery", startTime)

        // This reuses the same startTime, so a failure logged by the callback includes the session
        // validation time.
        validateSDKSession(110,
            RaiseQueryCallback(
                plugin = plugin,
                callback = callback,
                txnId = txnId,
                remarks = remarks,
                amount = this@RaiseQueryLambda.amount,
                query = query,
                startTime = startTime
            )
        )
    }
}
