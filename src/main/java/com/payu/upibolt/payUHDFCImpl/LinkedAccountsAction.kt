/*
 * Starts the linked-accounts fetch for code 116. It records the start time and lets session
 * validation hand control to a LinkedAccountsCallback.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class LinkedAccountsAction(val plugin: PayUHdfcUpiPlugin, val callBack: PayUUPIBoltCallBack) : () -> Unit {
    override fun invoke() {
        val startTime = System.currentTimeMillis()
        plugin.validateSDKSession(
            116,
            LinkedAccountsCallback(plugin, callBack, startTime)
        )
    }
}
