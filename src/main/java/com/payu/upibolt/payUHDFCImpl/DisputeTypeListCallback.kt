package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin
import org.json.JSONObject

class DisputeTypeListCallback(
    val txnRefId: String?,
    val context: PayUHdfcUpiPlugin,
    val callBack: PayUUPIBoltCallBack,
    val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        txnRefId?.let {
            val jsonObject = JSONObject().apply {
                put("txnRefId", it)
            }
            context.logPayUFunctionsRequest(
                131,
                jsonObject.toString(),
                referenceId = context.referenceId
            )
            context.callBack[131] = callBack
            PayUUPIPlugin.getDisputeTypeList(it, context)
        } ?: kotlin.run {
            // Without a transaction reference there is nothing to query
            callBack.onPayUSuccess(PayUUPIBoltResponse(131, 0, null, null))
        }
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val payuResponse = PayUUPIBoltResponse(
            131,
            errorCode,
            errorMessage
        )
        val endTime =
            System.currentTimeMillis() - startTime
        context.logFailureResponse(
            "fetchQueryTypeList",
            payuResponse.code,
            payuResponse.message ?: "",
            endTime,
            referenceId = context.referenceId
        )
        callBack.onPayUFailure(payuResponse)
    }
}
