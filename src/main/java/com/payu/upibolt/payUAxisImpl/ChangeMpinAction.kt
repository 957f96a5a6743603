package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

class ChangeMpinAction(
    private val plugin: AxisUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val callBack: PayUUPIBoltCallBack
) : Function0<Unit>, UpiInitiateCallback {
    private val startTimeMillis = System.currentTimeMillis()

    override fun invoke() {
        plugin.logPayUFunctionsRequest(
            106,
            plugin.prepareJsonFromAccount(accountDetail).toString(),
            referenceId = plugin.referenceId
        )
        plugin.payuStartTimeMap["changeMPIN"] = startTimeMillis
        plugin.validateSDKSession(106, this)
    }

    override fun onSDKSuccess() {
        // store the caller's callback under key 127 for the SDK's reply
        plugin.callBack[127] = callBack
        plugin.axisStartTimeMap["changeMPIN"] = System.currentTimeMillis()
        plugin.oliveUpiManager?.changeMpin(accountDetail.toAccount())
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        plugin.logFailureResponse(
            "changeMPIN",
            errorCode,
            errorMessage ?: "",
            System.currentTimeMillis() - startTimeMillis,
            referenceId = plugin.referenceId
        )
        callBack.onPayUFailure(PayUUPIBoltResponse(106, errorCode, errorMessage))
    }
}
