/*
 * Runs one account operation in two phases. invoke logs the request, records a start time and asks
 * the plugin to validate the SDK session, passing itself as the callback for the result. On
 * success it parks the caller's callback in the plugin's shared map and runs the supplied Olive
 * function on the converted account. On error it logs the failure and answers the caller directly.
 */
package com.payu.upibolt.payUAxisImpl

import com.olive.upi.OliveUpiManager
import com.olive.upi.transport.model.Account
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

/** An Axis job on one account: session check, then the Olive call, whose answer comes back under callBack[127]. */
open class OliveAccountAction(
    private val plugin: AxisUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val callBack: PayUUPIBoltCallBack,
    private val responseType: Int,
    private val name: String,
    private val oliveCall: OliveUpiManager.(Account) -> Unit
) : Function0<Unit>, UpiInitiateCallback {
    /**
     * This time is taken at construction, so the elapsed time in onSdKError counts from when the
     * action was built, not from invoke.
     */
    private val startTimeMillis = System.currentTimeMillis()

    override fun invoke() {
        plugin.logPayUFunctionsRequest(
            responseType,
            plugin.prepareJsonFromAccount(accountDetail).toString(),
            referenceId = plugin.referenceId
        )
        plugin.payuStartTimeMap[name] = startTimeMillis
        // The outcome of this check arrives through onSDKSuccess or onSdKError on this same
        // object.
        plugin.validateSDKSession(responseType, this)
    }

    override fun onSDKSuccess() {
        // store the caller's callback under key 127 for the SDK's reply
        plugin.callBack[127] = callBack
        plugin.axisStartTimeMap[name] = System.currentTimeMillis()
        // If oliveUpiManager is null, the call is skipped and the caller gets no reply from this
        // method.
        plugin.oliveUpiManager?.oliveCall(accountDetail.toAccount())
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        plugin.logFailureResponse(
            name,
            errorCode,
            errorMessage ?: "",
            System.currentTimeMillis() - startTimeMillis,
            referenceId = plugin.referenceId
        )
        // The failure goes straight to the caller's own callback and never through the shared map
        // slot.
        callBack.onPayUFailure(PayUUPIBoltResponse(responseType, errorCode, errorMessage))
    }
}
