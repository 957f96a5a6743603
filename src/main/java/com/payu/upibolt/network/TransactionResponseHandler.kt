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
            try {
                val jsonObject = JSONObject(responseObject as String)
                val result = jsonObject.optJSONArray("result")
                result?.apply {
                    val json = getJSONObject(0).toString()
                    callback.onApiSuccess(json)
                } ?: deliverError(callback, 1, responseObject)
            } catch (e: JSONException) {
                deliverError(callback, 1, responseObject.toString())
            }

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
