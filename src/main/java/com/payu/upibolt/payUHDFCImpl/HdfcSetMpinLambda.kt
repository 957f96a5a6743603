/*
 * Wraps setting an MPIN as a no-argument function; calling it records the start time on the
 * plugin, then validates the session with a callback holding the card details.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail

class HdfcSetMpinLambda(
    private val plugin: PayUHdfcUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val cardNumber: String,
    private val expiry: String,
    private val callBack: PayUUPIBoltCallBack
): () -> Unit {
    override fun invoke() {
        val startTime = System.currentTimeMillis()
        // Kept under the "setMPIN" key before validation starts, so a repeated invoke replaces the
        // earlier time.
        plugin.payuStartTimeMap["setMPIN"] = startTime
        plugin.validateSDKSession(
            102,
            HdfcSetMpinCallback(
                plugin,
                accountDetail,
                cardNumber,
                expiry,
                callBack,
                startTime
            )
        )
    }
}
