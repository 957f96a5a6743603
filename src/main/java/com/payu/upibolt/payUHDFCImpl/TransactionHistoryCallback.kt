package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

class TransactionHistoryCallback(
    val context: PayUHdfcUpiPlugin,
    val fromDate: String,
    val toDate: String,
    val callBack: PayUUPIBoltCallBack,
    val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        context.logPayUFunctionsRequest(
            109,
            context.txnHistoryRequestJson(fromDate, toDate).toString(), referenceId = context.referenceId
        )
        context.callBack[109] = callBack
        PayUUPIPlugin.getTransactionHistoryList(fromDate, toDate, context)
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val payuResponse = PayUUPIBoltResponse(
            109,
            errorCode,
            errorMessage
        )
        val endTime =
            System.currentTimeMillis() - startTime
        context.logFailureResponse(
            "fetchTransactionHistory",
            payuResponse.code,
            payuResponse.message ?: "",
            endTime,
            referenceId = context.referenceId
        )
        callBack.onPayUFailure(payuResponse)
    }
}
