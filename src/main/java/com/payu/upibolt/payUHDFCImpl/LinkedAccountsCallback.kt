package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

class LinkedAccountsCallback(
    val context: PayUHdfcUpiPlugin,
    val callBack: PayUUPIBoltCallBack,
    val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        context.logPayUFunctionsRequest(116, "", referenceId = context.referenceId)
        context.callBack[116] = callBack
        PayUUPIPlugin.getProfile(context)
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val payuResponse = PayUUPIBoltResponse(116, errorCode, errorMessage)
        val endTime = System.currentTimeMillis() - startTime
        context.logFailureResponse("fetchLinkedAccounts", errorCode, errorMessage?:"", endTime, referenceId = context.referenceId)
        callBack.onPayUFailure(payuResponse)
    }
}
