/*
 * Invoking this function object starts plugin session validation, with ChangeMpinCallback carrying
 * the account, caller callback and start time onward.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail

/**
 * Initiates change MPIN flow.
 *
 * Validates SDK session before proceeding with MPIN change.
 */
class ChangeMpinTask(
    private val plugin: PayUHdfcUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val callback: PayUUPIBoltCallBack
) : () -> Unit {

    override fun invoke() {

        // This is taken before the session check, so any duration measured from it includes
        // validation.
        val startTime = System.currentTimeMillis()

        plugin.validateSDKSession(
            106,
            ChangeMpinCallback(startTime, callback, accountDetail, plugin)
        )
    }
}
