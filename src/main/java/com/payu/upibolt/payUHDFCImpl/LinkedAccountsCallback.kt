/*
 * Continues the linked-accounts fetch after session validation for code 116. On success it logs an
 * empty request, registers the caller's callback and requests the profile from the core plugin. On
 * error it logs the timing and reports failure.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

class LinkedAccountsCallback(
    val plugin: PayUHdfcUpiPlugin,
    val callBack: PayUUPIBoltCallBack,
    val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        plugin.logPayUFunctionsRequest(116, "", referenceId = plugin.referenceId)
        // Registered under 116 before getProfile is called, the same code this request uses
        // throughout.
        plugin.callBack[116] = callBack
        PayUUPIPlugin.getProfile(plugin)
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val payuResponse = PayUUPIBoltResponse(116, errorCode, errorMessage)
        val responseTime = System.currentTimeMillis() - startTime
        // Elapsed time spans session validation as well, since startTime is taken in the action.
        plugin.logFailureResponse("fetchLinkedAccounts", errorCode, errorMessage?:"", responseTime, referenceId = plugin.referenceId)
        callBack.onPayUFailure(payuResponse)
    }
}
