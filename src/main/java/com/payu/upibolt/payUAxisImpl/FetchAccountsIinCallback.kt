/*
 * Continues the IIN account fetch after the session check. Success puts mobileNumber into
 * UpiSdkState, registers the caller's callback, logs a second request JSON and asks
 * oliveUpiManager to fetch accounts for the IIN. Error logs the failure with the elapsed time and
 * fails the caller with a 113-based response.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upibolt.utils.UpiSdkState

class FetchAccountsIinCallback(
    private val mobileNumber: String?,
    private val plugin: AxisUpiPlugin,
    private val callBack: PayUUPIBoltCallBack,
    private val iin: String?,
    private val creditEnabled: Boolean,
    private val startTimeMillis: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        // Shared state set before the SDK call, so later readers of UpiSdkState.transactionId see
        // this mobile number, which may be null.
        UpiSdkState.transactionId = mobileNumber
        // store the caller's callback under key 127 for the SDK's reply
        plugin.callBack[127] = callBack
        plugin.axisStartTimeMap["fetchAccountsIIN"] =
            System.currentTimeMillis()
        // The two-argument overload, so only iin and creditEnabled reach this Axis-side log.
        val requestBodyJson = plugin.prepareJsonFromAccountsInn(iin, creditEnabled)
        plugin.logAxisFunctionsRequest(
            113,
            requestBodyJson.toString(),
            referenceId = plugin.referenceId
        )
        // If creditEnabled is true, "CREDIT" is sent; if false, an empty account type is sent.
        val accountType: String = if (creditEnabled) "CREDIT" else ""
        plugin.oliveUpiManager?.FetchAccountonIIN(iin, accountType)
    }


    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val finalResponse = PayUUPIBoltResponse(
            113,
            errorCode,
            errorMessage
        )
        plugin.logFailureResponse(
            "fetchAccountsIIN",
            errorCode,
            errorMessage ?: "",
            System.currentTimeMillis() - startTimeMillis,
            referenceId = plugin.referenceId
        )
        callBack.onPayUFailure(finalResponse)
    }
}
