package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class DisputeTypeListAction(
    val context: PayUHdfcUpiPlugin,
    val txnRefId: String?,
    val callBack: PayUUPIBoltCallBack
) : () -> Unit {
    override fun invoke() {
        val startTime = System.currentTimeMillis()
        context.validateSDKSession(
            131,
            DisputeTypeListCallback(txnRefId, context, callBack, startTime)
        )
    }
}
