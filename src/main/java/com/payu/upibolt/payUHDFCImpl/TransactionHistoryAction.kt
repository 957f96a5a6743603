/*
 * Starts the transaction-history fetch for code 109. The from and to date strings are carried
 * unchanged, together with a start time, into a TransactionHistoryCallback that runs after session
 * validation.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class TransactionHistoryAction(
    val plugin: PayUHdfcUpiPlugin,
    val fromDate: String,
    val toDate: String,
    val callBack: PayUUPIBoltCallBack
) : () -> Unit {
    override fun invoke() {
        val startTime = System.currentTimeMillis()
        plugin.validateSDKSession(
            109,
            TransactionHistoryCallback(plugin, fromDate, toDate, callBack, startTime)
        )
    }
}
