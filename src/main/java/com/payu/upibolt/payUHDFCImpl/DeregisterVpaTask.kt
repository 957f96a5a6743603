package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

/**
 * Initiates VPA deregister flow.
 *
 * Validates SDK session before delegating deregister call.
 */
class DeregisterVpaTask(
    private val plugin: PayUHdfcUpiPlugin,
    private val callback: PayUUPIBoltCallBack
) : () -> Unit {

    override fun invoke() {

        val startTime = System.currentTimeMillis()

        plugin.validateSDKSession(
            112,
            DeregisterVpaCallback(plugin, callback, startTime)
        )
    }
}
