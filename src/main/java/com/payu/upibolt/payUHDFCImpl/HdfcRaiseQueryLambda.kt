/*
 * Wraps a dispute request as a function object; invoking it starts the session check that
 * HdfcRaiseQueryCallback completes.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class HdfcRaiseQueryLambda(
    private val plugin: PayUHdfcUpiPlugin,
    private val txnId: String,
    private val remarks: String?,
    private val amount: Double,
    private val query: String,
    private val callBack: PayUUPIBoltCallBack,
    private val reason: String?
): () -> Unit {
    override fun invoke() {
        // The time is taken at invocation, not construction, so any time spent waiting to be
        // invoked is left out of the elapsed time logged on failure.
        val startTime = System.currentTimeMillis()
        plugin.validateSDKSession(
            110,
            HdfcRaiseQueryCallback(
                plugin,
                txnId,
                remarks,
                amount,
                query,
                callBack,
                reason,
                startTime
            )
        )
    }
}
