/*
 * Deregisters the VPA after session validation. On success it logs an empty request body, because
 * no data is passed to the core call, stores the merchant callback under 112, and calls the core
 * deregisterVpa with the plugin as listener. On error it logs the raw code and message with the
 * time since startTime and sends a code-112 failure to the merchant.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

/**
 * Callback invoked after SDK session validation.
 *
 * - Triggers VPA deregistration if session is valid
 * - Handles error response delivery
 */
class DeregisterVpaCallback(
    private val plugin: PayUHdfcUpiPlugin,
    private val callback: PayUUPIBoltCallBack,
    private val startTime: Long
) : UpiInitiateCallback {

    override fun onSDKSuccess() {

        plugin.logPayUFunctionsRequest(
            112,
            "",
            referenceId = plugin.referenceId
        )

        plugin.callBack[112] = callback

        PayUUPIPlugin.deregisterVpa(plugin)
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {

        val response = PayUUPIBoltResponse(
            112,
            errorCode,
            errorMessage
        )

        plugin.logFailureResponse(
            "deregister",
            errorCode,
            errorMessage ?: "",
            System.currentTimeMillis() - startTime,
            referenceId = plugin.referenceId
        )

        callback.onPayUFailure(response)
    }
}
