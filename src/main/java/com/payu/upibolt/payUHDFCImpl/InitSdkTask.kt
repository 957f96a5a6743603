package com.payu.upibolt.payUHDFCImpl

import android.os.Build
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.utils.UpiSdkState

/**
 * Initializes the UPI SDK and performs a device handshake.
 *
 * On Android M (API 23) and above,
 * it delegates to the plugin's `initiateWrapperSDK`
 * to perform the actual handshake.
 *
 * This task:
 * - Logs SDK init request
 * - Stores the given session values
 * - Delegates handshake to the plugin implementation
 * - Handles unsupported Android versions
 */
class InitSdkTask(

    private val plugin: PayUHdfcUpiPlugin,

    private val phone: String,

    private val subscriptionId: String,

    private val otpInterface: OTPVerificationInterface?,

    private val callback: PayUUPIBoltCallBack

) : () -> Unit {

    override fun invoke() {

        val startTime = System.currentTimeMillis()

        val sdkInitJson = plugin.prepareSdkInitParamJson()

        plugin.logPayUFunctionsRequest(
            107,
            sdkInitJson.toString(),
            referenceId = plugin.referenceId
        )

        // Recorded before the version check, so both branches leave a start time under this key.
        plugin.payuStartTimeMap["checkDeviceStatus"] = startTime
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Store the session values before the handshake
            UpiSdkState.mobileNumber = phone
            UpiSdkState.subscriptionId = subscriptionId

            plugin.initiateWrapperSDK(
                UpiInitiateCallbackAdapter(callback),
                otpInterface,
                UpiSdkState.upiConfig?.apiFailureCallback
            )

        } else {

            // Below API 23 no handshake is attempted and the call always fails with code 103.
            val response = PayUUPIBoltResponse(
                107,
                103,
                "Handshake failed"
            )

            val responseTime = System.currentTimeMillis() - startTime

            plugin.logFailureResponse(
                "checkDeviceStatus",
                response.code,
                response.message ?: "",
                responseTime,
                referenceId = plugin.referenceId
            )

            // Delivered synchronously on the calling thread, after the failure is logged.
            callback.onPayUFailure(response)
        }
    }
}
