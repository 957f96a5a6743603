package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class HdfcRaiseQueryLambda(
    private val plugin: PayUHdfcUpiPlugin,
    private val referenceKey: String,
    private val note: String?,
    private val amount: Double,
    private val payeeId: String,
    private val callBack: PayUUPIBoltCallBack,
    private val disputeReason: String?
): () -> Unit {
    override fun invoke() {
        val startTime = System.currentTimeMillis()
        plugin.validateSDKSession(
            110,
            HdfcRaiseQueryCallback(
                plugin,
                referenceKey,
                note,
                amount,
                payeeId,
                callBack,
                disputeReason,
                startTime
            )
        )
    }
}
