/*
 * Relays a request's outcome by first logging the response or error through the
 * CancelTransactionApi, then posting the matching call to the main looper, so the caller's
 * callback runs on the main thread whatever thread delivered the result.
 */
package com.payu.upibolt.network

import android.os.Handler
import android.os.Looper
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse

class MainThreadCallback(
    private val api: CancelTransactionApi,
    private val callback: ApiBaseCallback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        api.logResponse(response.toString())
        Handler(Looper.getMainLooper()).post {
            callback.onApiSuccess(response)
        }
    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        api.logError(errorCode, errorMessage)
        Handler(Looper.getMainLooper()).post {
            this.callback.onApiError(errorCode, errorMessage)
        }
    }
}
