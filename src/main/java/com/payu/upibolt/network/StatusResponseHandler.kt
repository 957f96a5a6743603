/*
 * Checks the JSON status of a successful HTTP body before reporting it: status 1 is success, and
 * anything else becomes error code 1 with the message or msg field. Both outcomes are logged
 * through UpiPaymentApi and then delivered to the callback on the main thread, while transport
 * failures pass through with their own code.
 */
package com.payu.upibolt.network

import android.os.Handler
import android.os.Looper
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import org.json.JSONObject

internal class StatusResponseHandler(
    private val api: UpiPaymentApi,
    private val callback: ApiBaseCallback,
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        try {
            val responseMap = JSONObject(response as String)
            // Using opt with toString accepts status sent either as the number 1 or as the string
            // "1".
            val status = responseMap.opt("status")?.toString()
            if (status == "1") {
                dispatchSuccess(response)
            } else {
                val message =
                    if (responseMap.has("message")) responseMap.optString("message") else responseMap.optString("msg")
                dispatchError(1, message)
            }
        } catch (e: Exception) {
            // A body that is not a JSON string also becomes error code 1, with the raw body as the
            // message.
            dispatchError(1, response.toString())
        }
    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        dispatchError(errorCode, errorMessage)
    }

    fun dispatchSuccess(response: String) {
        api.logResponse(response)
        Handler(Looper.getMainLooper()).post {
            callback.onApiSuccess(response)
        }
    }

    fun dispatchError(errorCode: Int, message: String) {
        api.logError(errorCode, message)
        Handler(Looper.getMainLooper()).post {
            callback.onApiError(errorCode, message)
        }
    }
}
