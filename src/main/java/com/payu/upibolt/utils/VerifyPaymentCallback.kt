/*
 * Handles the reply to the verify API call started by VerifyHashListener. On success the raw reply
 * is parsed as JSON only to choose the log entry: either a failure log holding the whole reply or
 * a success log. In both cases the caller gets onPayUSuccess with the raw reply attached. On error
 * the API's code and message are logged and reported as a failure.
 */
package com.payu.upibolt.utils

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import org.json.JSONObject

class VerifyPaymentCallback(
    private val startTime: Long,
    private val callback: PayUUPIBoltCallBack,
    private val plugin: CommonPluginImpl,
    private val txnId: String
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {
        val payUResponse = PayUUPIBoltResponse(
            120,
            0,
            null,
            response
        )

        // The reply must be a JSON object with a status string; otherwise JSONObject or getString
        // throws before the caller is told.
        val result = JSONObject(response.toString())
        val status = result.getString("status")
        // Only the exact value failure counts as failed, so a status such as pending is logged as
        // success.
        val isSuccessResponse = status != "failure"
        if (!isSuccessResponse) {
            val responseTime = System.currentTimeMillis() - startTime
            val errorMessage = result.toString()

            plugin.logFailureResponse(
                "verifyPayment",
                1,
                errorMessage,
                responseTime,
                txnId,
                plugin.referenceId,
                plugin.amount
            )

        } else {
            val responseTime = System.currentTimeMillis() - startTime
            plugin.logSuccessResponse(
                "verifyPayment",
                "SUCCESS",
                responseTime,
                txnId,
                plugin.referenceId,
                plugin.amount
            )
        }

        callback.onPayUSuccess(payUResponse)
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        val response = PayUUPIBoltResponse(
            120,
            errorCode,
            errorMessage
        )

        plugin.logFailureResponse(
            "verifyPayment",
            response.code,
            response.message.orEmpty(),
            System.currentTimeMillis() - startTime,
            txnId,
            plugin.referenceId,
            plugin.amount
        )

        callback.onPayUFailure(response)
    }
}
