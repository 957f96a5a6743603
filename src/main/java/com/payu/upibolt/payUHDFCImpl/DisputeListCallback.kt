package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

class DisputeListCallback(
    val context: PayUHdfcUpiPlugin,
    val callBack: PayUUPIBoltCallBack,
    val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        context.logPayUFunctionsRequest(111, "", referenceId = context.referenceId)
        context.callBack[111] = callBack
        PayUUPIPlugin.getDisputeList(context)
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val payuResponse = PayUUPIBoltResponse(111, errorCode, errorMessage)
        val endTime = System.currentTimeMillis() - startTime
        context.logFailureResponse("fetchQueryList", payuResponse.code, payuResponse.message ?: "", endTime, referenceId = context.referenceId)
        callBack.onPayUFailure(payuResponse)
    }
}
