/*
 * Wraps account removal as a no-argument function; calling it validates the session with a removal
 * callback holding the account, listener, plugin and start time.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail

class HdfcRemoveAccountLambda(
    private val plugin: PayUHdfcUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val callBack: PayUUPIBoltCallBack
): () -> Unit {
    override fun invoke() {
        val startTime = System.currentTimeMillis()
        // Unlike the payment callback, this callback takes the start time as its first argument.
        plugin.validateSDKSession(
            118,
            HdfcRemoveAccountCallback(
                startTime,
                callBack,
                accountDetail,
                plugin
            )
        )
    }
}
