/*
 * Finishes an account removal after the SDK session check. Success logs the account as JSON,
 * stores the caller under 118 and calls PayUUPIPlugin.removeAccount; error logs the failure and
 * fails the caller.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

class HdfcRemoveAccountCallback(
    private val startTime: Long,
    private val callBack: PayUUPIBoltCallBack,
    private val accountDetail: PayUAccountDetail,
    private val plugin: PayUHdfcUpiPlugin
): UpiInitiateCallback {
    override fun onSDKSuccess() {
        plugin.logPayUFunctionsRequest(
            118,
            plugin.prepareJsonFromAccount(accountDetail).toString(),
            referenceId=plugin.referenceId
        )
        // The callback is stored before removeAccount runs, keyed by the same 118 used for the log
        // and for a failure response.
        plugin.callBack[118] = callBack
        PayUUPIPlugin.removeAccount(accountDetail.toAccountInfo(), plugin)
    }
    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val response = PayUUPIBoltResponse(118, errorCode, errorMessage)
        // The elapsed time is in milliseconds, so a startTime of 1000 and a current time of 1250
        // log 250.
        plugin.logFailureResponse(
            "removeAccount",
            errorCode,
            errorMessage ?: "",
            System.currentTimeMillis() - startTime,
            referenceId=plugin.referenceId
        )
        callBack.onPayUFailure(response)
    }
}
