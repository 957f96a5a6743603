package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upibolt.utils.UpiSdkState
import com.payu.upiboltcore.PayUUPIPlugin

class AccountsInnCallback(
    val context: PayUHdfcUpiPlugin,
    val inn: String?,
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
        val txnJson = context.prepareJsonFromAccountsInn(
            inn,
            customerId,
            mobileNumber,
            accountNumber,
            isCredit,
            bankCode
        )
        context.logPayUFunctionsRequest(113, txnJson.toString(), referenceId = context.referenceId)
        UpiSdkState.transactionId = inn
        context.callBack[113] = callBack
        val type = if (isCredit) "CREDIT" else "SAVINGS"
        PayUUPIPlugin.getAccountsList(
            customerId,
            bankCode,
            mobileNumber,
            deviceToken,
            type,
            context
        )
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val payuResponse = PayUUPIBoltResponse(
            113,
            errorCode,
            errorMessage
        )
        val endTime =
            System.currentTimeMillis() - startTime
        context.logFailureResponse(
            "fetchAccountsIIN",
            errorCode,
            errorMessage ?: "",
            endTime,
            referenceId = context.referenceId
        )
        callBack.onPayUFailure(payuResponse)
    }
}
