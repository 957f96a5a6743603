/*
 * Starts the bank-list fetch for code 105. It logs an empty request and records the start time in
 * the plugin's map, then validates the session with a BankListCallback.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class BankListAction(val plugin: PayUHdfcUpiPlugin, val callBack: PayUUPIBoltCallBack) : () -> Unit {
    override fun invoke() {
        plugin.logPayUFunctionsRequest(105, "", referenceId = plugin.referenceId)
        val startTime = System.currentTimeMillis()
        plugin.payuStartTimeMap["fetchBankList"] = startTime
        plugin.validateSDKSession(105, BankListCallback(plugin, callBack, startTime))
    }
}
