/*
 * Wraps assigning a VPA to an account as a no-argument function; calling it starts session
 * validation with a callback carrying the account, VPA, listener and start time.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail

class HdfcSetVpaLambda(
    private val plugin: PayUHdfcUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val vpa: String,
    private val callBack: PayUUPIBoltCallBack
): () -> Unit {
    override fun invoke() {
        // Unlike the MPIN flow, this time goes only to the callback and is not stored on the
        // plugin.
        val startTime = System.currentTimeMillis()
        plugin.validateSDKSession(
            117,
            HdfcSetVpaCallback(
                plugin,
                accountDetail,
                vpa,
                callBack,
                startTime
            )
        )
    }
}
