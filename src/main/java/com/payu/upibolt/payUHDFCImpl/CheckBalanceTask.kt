/*
 * Starts the balance-check flow when invoked by asking the plugin to validate the session under
 * code 104. It records no start time and leaves every later step to CheckBalanceCallback.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail

/**
 * Initiates balance check flow.
 *
 * Validates SDK session before proceeding.
 */
class CheckBalanceTask(
    private val plugin: PayUHdfcUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val callback: PayUUPIBoltCallBack
) : () -> Unit {

    override fun invoke() {

        plugin.validateSDKSession(
            104,
            CheckBalanceCallback(plugin, accountDetail, callback)
        )
    }
}
