/*
 * Completes the dispute-type lookup for code 131 after session validation. A non-null txnRefId is
 * logged as JSON, the caller's callback is registered and the core plugin is queried. A null
 * reference ends at once with an empty success, and validation errors produce a timed failure.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin
import org.json.JSONObject

class DisputeTypeListCallback(
    val txnRefId: String?,
    val plugin: PayUHdfcUpiPlugin,
    val callBack: PayUUPIBoltCallBack,
    val startTime: Long
) : UpiInitiateCallback {
    override fun onSDKSuccess() {
        // The null branch answers the caller directly with a response holding 131, 0 and two
        // nulls. It never registers a callback or calls the core plugin, so a missing reference
        // raises no failure.
        txnRefId?.let {
            // For example, txnRefId "ABC1" gives the logged payload {"txnRefId":"ABC1"}.
            val jsonObject = JSONObject().apply {
                put("txnRefId", it)
            }
            plugin.logPayUFunctionsRequest(
                131,
                jsonObject.toString(),
                referenceId = plugin.referenceId
            )
            // Registered before getDisputeTypeList so the entry under 131 exists when the core
            // call runs.
            plugin.callBack[131] = callBack
            PayUUPIPlugin.getDisputeTypeList(it, plugin)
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
        val responseTime =
            System.currentTimeMillis() - startTime
        // A null message is logged as an empty string.
        plugin.logFailureResponse(
            "fetchQueryTypeList",
            payuResponse.code,
            payuResponse.message ?: "",
            responseTime,
            referenceId = plugin.referenceId
        )
        callBack.onPayUFailure(payuResponse)
    }
}
