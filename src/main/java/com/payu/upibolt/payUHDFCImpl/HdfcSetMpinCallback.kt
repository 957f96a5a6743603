/*
 * Completes an MPIN set-up after the SDK session check succeeds or fails. Success logs the
 * account, card number and expiry as JSON under 102, registers the caller's callback under the
 * same key and calls PayUUPIPlugin.setMpin; error logs the elapsed time and fails the caller.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

class HdfcSetMpinCallback(
    private val plugin: PayUHdfcUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val cardNumber: String,
    private val expiry: String,
    private val callBack: PayUUPIBoltCallBack,
    private val startTime: Long
): UpiInitiateCallback {
    override fun onSDKSuccess() {
        plugin.logPayUFunctionsRequest(
            102,
            plugin.prepareActivatePayuAccountJson(
                accountDetail,
                cardNumber,
                expiry
            ).toString(),
            referenceId=plugin.referenceId
        )
        plugin.callBack[102] = callBack
        // The account is converted from PayUAccountDetail to the AccountInfo type that the core
        // plugin takes.
        PayUUPIPlugin.setMpin(
            accountDetail.toAccountInfo(),
            cardNumber,
            expiry,
            plugin
        )
    }
    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val response = PayUUPIBoltResponse(102, errorCode, errorMessage)
        // This logs the raw errorCode and errorMessage, which are the same values wrapped in
        // response.
        plugin.logFailureResponse("setMPIN", errorCode, errorMessage ?: "", System.currentTimeMillis() - startTime, referenceId=plugin.referenceId)
        callBack.onPayUFailure(response)
    }
}
