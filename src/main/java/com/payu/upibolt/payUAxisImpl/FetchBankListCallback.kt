/*
 * Handles the session-check result for fetching the bank list. Success registers the caller's
 * callback, records a start time and calls fetchListBanks on oliveUpiManager. Error logs the
 * failure and reports a 105-based PayUUPIBoltResponse to the caller.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

class FetchBankListCallback(
    private val startTimeMillis: Long,
    private val callBack: PayUUPIBoltCallBack,
    private val plugin: AxisUpiPlugin
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        // store the caller's callback under key 127 for the SDK's reply
        plugin.callBack[127] = callBack
        plugin.axisStartTimeMap["fetchBankList"] =
            System.currentTimeMillis()
        plugin.oliveUpiManager?.fetchListBanks()
    }


    override fun onSdKError(errorCode: Int, errorMessage: String?) {

        // The elapsed time since the caller's startTimeMillis, taken before the response is built
        // and logged.
        val responseTime = System.currentTimeMillis() - startTimeMillis
        val finalResponse =
            PayUUPIBoltResponse(105, errorCode, errorMessage)
        plugin.logFailureResponse(
            "fetchBankList",
            errorCode,
            errorMessage ?: "",
            responseTime,
            referenceId = plugin.referenceId
        )
        callBack.onPayUFailure(finalResponse)
    }
}
