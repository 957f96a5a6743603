/*
 * Invoking this function object starts plugin session validation, with CheckDisputeStatusCallback
 * carrying the transaction id, plugin, caller callback and start time onward.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

/**
 * Initiates check dispute status flow.
 *
 * Validates SDK session before making status call.
 */
class CheckTransactionTask(
    private val plugin: PayUHdfcUpiPlugin,
    private val txnId: String,
    private val callback: PayUUPIBoltCallBack
) : () -> Unit {

    override fun invoke() {

        val startTime = System.currentTimeMillis()

        // invoke returns Unit, so any outcome of the status check has to reach the caller through
        // the callback passed here.
        plugin.validateSDKSession(
            133,
            CheckDisputeStatusCallback(
                txnId,
                plugin,
                callback,
                startTime
            )
        )
    }
}
