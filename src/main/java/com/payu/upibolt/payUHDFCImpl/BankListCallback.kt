package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

class BankListCallback(
    val context: PayUHdfcUpiPlugin,
    val callBack: PayUUPIBoltCallBack,
    val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        context.callBack[105] = callBack
        PayUUPIPlugin.getBankList(context)
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val endTime =
            System.currentTimeMillis() - startTime
        val payuResponse =
            PayUUPIBoltResponse(
                105,
                errorCode,
                errorMessage
            )
        context.logFailureResponse(
            "fetchBankList",
            errorCode,
            errorMessage ?: "",
            endTime,
            referenceId = context.referenceId
        )
        callBack.onPayUFailure(payuResponse)
    }
}
