package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class TransactionHistoryAction(
    val context: PayUHdfcUpiPlugin,
    val fromDate: String,
    val toDate: String,
    val callBack: PayUUPIBoltCallBack
) : () -> Unit {
    override fun invoke() {
        val startTime = System.currentTimeMillis()
        context.validateSDKSession(
            109,
            TransactionHistoryCallback(context, fromDate, toDate, callBack, startTime)
        )
    }
}
