/*
 * Wraps a payment request as a no-argument function. When invoked, it records the start time and
 * runs the plugin's session check with a PayInitiateCallback, so elapsed time counts from
 * invocation rather than from construction.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams

internal class PayStartLambda(
    private val plugin: AxisUpiPlugin,
    private val params: PayUUPIBoltPaymentParams,
    private val callback: PayUUPIBoltCallBack
) : () -> Unit {

    override fun invoke(): Unit = with(plugin) {
        val startTime = System.currentTimeMillis()
        validateSDKSession(
            103,
            PayInitiateCallback(
                plugin = plugin,
                params = params,
                callback = callback,
                startTime = startTime
            )
        )
    }
}
