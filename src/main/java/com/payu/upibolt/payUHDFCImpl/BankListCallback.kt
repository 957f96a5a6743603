/*
 * Finishes the bank-list request once the session check for code 105 answers. Success registers
 * the caller's callback and asks the core plugin for banks. Failure logs the elapsed time and
 * reports a 105 failure to the caller.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

class BankListCallback(
    val plugin: PayUHdfcUpiPlugin,
    val callBack: PayUUPIBoltCallBack,
    val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        // Must come before getBankList so the callback is registered before the core call runs.
        plugin.callBack[105] = callBack
        PayUUPIPlugin.getBankList(plugin)
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val responseTime =
            System.currentTimeMillis() - startTime
        val payuResponse =
            PayUUPIBoltResponse(
                105,
                errorCode,
                errorMessage
            )
        // A null error message is logged as an empty string, and the response keeps the original
        // value.
        plugin.logFailureResponse(
            "fetchBankList",
            errorCode,
            errorMessage ?: "",
            responseTime,
            referenceId = plugin.referenceId
        )
        callBack.onPayUFailure(payuResponse)
    }
}
