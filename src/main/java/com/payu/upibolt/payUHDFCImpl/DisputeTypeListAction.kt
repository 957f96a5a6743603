/*
 * Starts the dispute-type lookup for code 131. It notes the start time and passes the transaction
 * reference, which may be null, into a DisputeTypeListCallback that runs after session validation.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class DisputeTypeListAction(
    val plugin: PayUHdfcUpiPlugin,
    val txnRefId: String?,
    val callBack: PayUUPIBoltCallBack
) : () -> Unit {
    override fun invoke() {
        val startTime = System.currentTimeMillis()
        plugin.validateSDKSession(
            131,
            DisputeTypeListCallback(txnRefId, plugin, callBack, startTime)
        )
    }
}
