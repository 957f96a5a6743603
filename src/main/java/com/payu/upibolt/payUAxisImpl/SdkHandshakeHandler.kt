/*
 * Starts SDK initialization from a handshake: it resets the plugin's start time and stores it
 * under checkDeviceStatus, logs the init request twice, then calls initiateSDK.
 */
package com.payu.upibolt.payUAxisImpl

import android.util.Log

import com.olive.upi.transport.model.sdk.SDKHandshake

class SdkHandshakeHandler(private val plugin: AxisUpiPluginBase) : (SDKHandshake) -> Unit {

    /**
     * The function form delegates here, so the handler works both as a lambda and by direct call.
     */
    override fun invoke(sdkHandshake: SDKHandshake) {
        handleHandshake(sdkHandshake)
    }

    fun handleHandshake(sdkHandshake: SDKHandshake) {
        plugin.startTime = System.currentTimeMillis()
        Log.d(plugin.tag, " storedMobileNumber:${plugin.getRegisteredMobile()}")
        Log.d("axis_response","txnID - ${sdkHandshake.unqTxnId}")
        plugin.axisStartTimeMap["checkDeviceStatus"] = plugin.startTime
        val requestJson = plugin.prepareSdkInitParamJson().toString()
        val referenceId = plugin.referenceId
        plugin.logAxisFunctionsRequest(107, requestJson, sdkHandshake.unqTxnId, referenceId, null)
        plugin.logPayUFunctionsRequest(107, requestJson, sdkHandshake.unqTxnId, referenceId, null)

        // Nothing is initiated when oliveUpiManager is null.
        plugin.oliveUpiManager?.initiateSDK(sdkHandshake)
    }
}
