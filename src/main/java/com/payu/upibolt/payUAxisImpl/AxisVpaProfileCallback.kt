/*
 * Continues or aborts a VPA profile fetch once the SDK session check reports back: success
 * registers the caller on the plugin and starts the fetch, while error logs the failure and fails
 * the caller.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback

class AxisVpaProfileCallback(
    private val plugin: AxisUpiPlugin,
    private val callBack: PayUUPIBoltCallBack,
    private val vpa: String,
    private val startTime: Long
): UpiInitiateCallback {
    override fun onSDKSuccess() {
        plugin.callBack[127] = callBack
        // This takes a fresh timestamp rather than startTime, because startTime only feeds the
        // elapsed time on the error path.
        plugin.axisStartTimeMap["fetchVPAProfile"] = System.currentTimeMillis()
        // This is a safe call, so if oliveUpiManager is null no fetch starts.
        plugin.oliveUpiManager?.profileVpa(vpa)
    }
    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val response = PayUUPIBoltResponse(119, errorCode, errorMessage)
        plugin.logFailureResponse("fetchVPAProfile", response.code, response.message ?: "" ,  System.currentTimeMillis() - startTime, referenceId = plugin.referenceId)
        callBack.onPayUFailure(response)
    }
}
