/*
 * Invoking this logs a deregister request, records its start time and hands session validation a
 * DeregisterCallback that carries that time.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class DeregisterAction(
    private val plugin: AxisUpiPlugin,
    private val callBack: PayUUPIBoltCallBack
) : Function0<Unit> {
    override fun invoke() {
        plugin.logPayUFunctionsRequest(112, "", referenceId = plugin.referenceId)
        val startTimeMillis =
            System.currentTimeMillis()
        plugin.payuStartTimeMap["deregister"] =
            startTimeMillis
        // Code 112 here must match the one passed to the log call above.
        plugin.validateSDKSession(
            112,
            DeregisterCallback(
                startTimeMillis,
                callBack,
                plugin
            )
        )
    }
}
