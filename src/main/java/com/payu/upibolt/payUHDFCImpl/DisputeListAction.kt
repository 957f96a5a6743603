package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class DisputeListAction(val context: PayUHdfcUpiPlugin, val callBack: PayUUPIBoltCallBack) : () -> Unit {
    override fun invoke() {
        val startTime = System.currentTimeMillis()
        context.validateSDKSession(
            111,
            DisputeListCallback(context, callBack, startTime)
        )
    }
}
