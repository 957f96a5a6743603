/*
 * Wraps a payment as a no-argument function that, when called, starts session validation with a
 * payment callback.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams

class HdfcPayLambda(
    private val plugin: PayUHdfcUpiPlugin,
    private val callBack: PayUUPIBoltCallBack,
    private val params: PayUUPIBoltPaymentParams
): () -> Unit {
    override fun invoke() {
        // Read at invoke time, not at construction, and handed to the callback below.
        val startTime = System.currentTimeMillis()
        plugin.validateSDKSession(
            103,
            HdfcPayCallback(plugin, callBack, params, startTime)
        )
    }
}
