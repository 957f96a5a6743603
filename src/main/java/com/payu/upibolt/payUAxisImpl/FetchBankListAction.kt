/*
 * Invoking this logs a bank-list request with an empty body, notes its start time and passes
 * session validation a FetchBankListCallback.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class FetchBankListAction(
    private val plugin: AxisUpiPlugin,
    private val callBack: PayUUPIBoltCallBack
) : Function0<Unit> {
    override fun invoke() {
        plugin.logPayUFunctionsRequest(105, "", referenceId = plugin.referenceId)
        // The time is read once so that the map entry and the callback hold the same start value.
        val startTimeMillis =
            System.currentTimeMillis()
        plugin.payuStartTimeMap["fetchBankList"] =
            startTimeMillis
        plugin.validateSDKSession(
            105,
            FetchBankListCallback(startTimeMillis, callBack, plugin)
        )
    }
}
