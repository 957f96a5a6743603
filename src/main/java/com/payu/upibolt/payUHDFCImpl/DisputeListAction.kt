/*
 * Starts the dispute-list fetch for code 111, timing it from this call. The start time is passed
 * to a DisputeListCallback through session validation.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class DisputeListAction(val plugin: PayUHdfcUpiPlugin, val callBack: PayUUPIBoltCallBack) : () -> Unit {
    override fun invoke() {
        val startTime = System.currentTimeMillis()
        plugin.validateSDKSession(
            111,
            DisputeListCallback(plugin, callBack, startTime)
        )
    }
}
