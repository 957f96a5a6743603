/*
 * Starts the add-account flow when this no-argument function object is invoked: it records the
 * start time and asks the plugin to validate the session under code 132, and AddAccountCallback
 * handles every later step.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail

/**
 * Initiates add account flow.
 * Validates SDK session before adding account.
 */
class AddAccountTask(
    private val plugin: PayUHdfcUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val callback: PayUUPIBoltCallBack
) : () -> Unit {
    override fun invoke() {

        val startTime = System.currentTimeMillis()

        plugin.validateSDKSession(
            132,
            AddAccountCallback(startTime, callback, accountDetail, plugin)
        )
    }
}
