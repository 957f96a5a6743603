/*
 * Forwards a transaction response to the callback on the main thread, reducing the JSON body to
 * the first element of its "result" array as a string. Success and failure are both posted through
 * a main-looper Handler, so the parsing in deliver also runs on the main thread.
 */
package com.payu.upibolt.network

import android.os.Handler
import android.os.Looper
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import org.json.JSONException
import org.json.JSONObject

internal class TransactionResponseHandler(private val callback: ApiBaseCallback) :
    PayUAsyncTaskResponse {

    companion object {
        private fun deliver(responseObject: Any, callback: ApiBaseCallback) {
            val json = try {
                val jsonObject = JSONObject(responseObject as String)
                // Example: {"result":[{"status":"x"}]} delivers {"status":"x"}. A missing "result"
                // key or an empty array throws JSONException and is reported as code 1 with the
                // raw response.
                jsonObject.getJSONArray("result").getJSONObject(0).toString()
            } catch (e: JSONException) {
                deliverError(callback, 1, responseObject.toString())
                return
            }
            callback.onApiSuccess(json)
        }

        private fun deliverError(callback: ApiBaseCallback, errorCode: Int, errorMessage: String) {
            callback.onApiError(errorCode, errorMessage)
        }
    }

    override fun onSuccess(response: Any) {
        Handler(Looper.getMainLooper()).post { deliver(response, callback) }
    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        Handler(Looper.getMainLooper()).post { deliverError(callback, errorCode, errorMessage) }
    }

}
