package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

class CheckBalanceAction(
    private val plugin: AxisUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val callBack: PayUUPIBoltCallBack
) : Function0<Unit>, UpiInitiateCallback {
    private val startTimeMillis = System.currentTimeMillis()

    override fun invoke() {
        plugin.logPayUFunctionsRequest(
            104,
            plugin.prepareJsonFromAccount(accountDetail).toString(),
            referenceId = plugin.referenceId
        )
        plugin.payuStartTimeMap["checkBalance"] = startTimeMillis
        plugin.validateSDKSession(104, this)
    }

    override fun onSDKSuccess() {
        // store the caller's callback under key 127 for the SDK's reply
        plugin.callBack[127] = callBack
        plugin.axisStartTimeMap["checkBalance"] = System.currentTimeMillis()
        plugin.oliveUpiManager?.checkBalance(accountDetail.toAccount())
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        plugin.logFailureResponse(
            "checkBalance",
            errorCode,
            errorMessage ?: "",
            System.currentTimeMillis() - startTimeMillis,
            referenceId = plugin.referenceId
        )
        callBack.onPayUFailure(PayUUPIBoltResponse(104, errorCode, errorMessage))
    }
}
