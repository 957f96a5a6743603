package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class LinkedAccountsAction(val context: PayUHdfcUpiPlugin, val callBack: PayUUPIBoltCallBack) : () -> Unit {
    override fun invoke() {
        val startTime = System.currentTimeMillis()
        context.validateSDKSession(
            116,
            LinkedAccountsCallback(context, callBack, startTime)
        )
    }
}
