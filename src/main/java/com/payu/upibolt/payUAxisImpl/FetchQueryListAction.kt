/*
 * Calling this logs a query-list request with an empty body, saves the start time and starts
 * session validation with a FetchQueryListCallback.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class FetchQueryListAction(
    private val plugin: AxisUpiPlugin,
    private val callBack: PayUUPIBoltCallBack
) : Function0<Unit> {
    override fun invoke() {
        plugin.logPayUFunctionsRequest(111, "", referenceId = plugin.referenceId)
        val startTimeMillis =
            System.currentTimeMillis()
        plugin.payuStartTimeMap["fetchQueryList"] =
            startTimeMillis
        // Code 111 is used for both the log entry and the session check.
        plugin.validateSDKSession(
            111,
            FetchQueryListCallback(startTimeMillis, callBack, plugin)
        )
    }
}
