/*
 * Continues the accounts fetch after session validation for code 113. On success it builds and
 * logs a request JSON, records the IIN as the current transaction id, registers the caller's
 * callback under 113 and asks the core plugin for the account list. On error it reports failure
 * straight back to the caller.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upibolt.utils.UpiSdkState
import com.payu.upiboltcore.PayUUPIPlugin

class AccountsInnCallback(
    val plugin: PayUHdfcUpiPlugin,
    val iin: String?,
    val customerId: String?,
    val mobileNumber: String?,
    val accountNumber: String?,
    val isCredit: Boolean,
    val bankCode: String?,
    val callBack: PayUUPIBoltCallBack,
    val deviceToken: String?,
    val startTime: Long,
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        val txnJson = plugin.prepareJsonFromAccountsInn(
            iin,
            customerId,
            mobileNumber,
            accountNumber,
            isCredit,
            bankCode
        )
        // The JSON is used only for logging here. The core call below takes the fields one by one,
        // and iin and accountNumber are not passed to it.
        plugin.logPayUFunctionsRequest(113, txnJson.toString(), referenceId = plugin.referenceId)
        UpiSdkState.transactionId = iin
        // Registered before the core call so the entry under 113 is in place when the core call
        // runs. A later request with the same code replaces it.
        plugin.callBack[113] = callBack
        // For example, isCredit = true sends "CREDIT" and false sends "SAVINGS".
        val type = if (isCredit) "CREDIT" else "SAVINGS"
        PayUUPIPlugin.getAccountsList(
            customerId,
            bankCode,
            mobileNumber,
            deviceToken,
            type,
            plugin
        )
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val payuResponse = PayUUPIBoltResponse(
            113,
            errorCode,
            errorMessage
        )
        // Elapsed milliseconds since the action was invoked, which includes the time session
        // validation took.
        val responseTime =
            System.currentTimeMillis() - startTime
        // A null message is logged as an empty string, while the response given to the caller
        // keeps the null.
        plugin.logFailureResponse(
            "fetchAccountsIIN",
            errorCode,
            errorMessage ?: "",
            responseTime,
            referenceId = plugin.referenceId
        )
        callBack.onPayUFailure(payuResponse)
    }
}
