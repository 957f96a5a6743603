/*
 * Calling this logs a linked-accounts request with no body, saves its start time under
 * "fetchLinkedAccounts" and starts session validation with a matching callback.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class FetchLinkedAccountsAction(
    private val plugin: AxisUpiPlugin,
    private val callBack: PayUUPIBoltCallBack
) : Function0<Unit> {
    override fun invoke() {
        plugin.logPayUFunctionsRequest(116, "", referenceId = plugin.referenceId)
        val startTimeMillis =
            System.currentTimeMillis()
        // The callback receives this same value, not a fresh reading.
        plugin.payuStartTimeMap["fetchLinkedAccounts"] =
            startTimeMillis
        plugin.validateSDKSession(
            116,
            FetchLinkedAccountsCallback(startTimeMillis, callBack, plugin)
        )
    }
}
