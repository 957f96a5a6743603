/*
 * Sends a form-encoded POST that cancels a transaction, built from the url and token of a
 * CancelApiRequest. The result passes through MainThreadCallback, which logs it through this class
 * and then hands it to the caller's callback on the main thread.
 */
package com.payu.upibolt.network

import android.content.Context
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.commonmodelssdk.model.request.CancelApiRequest
import com.payu.upibolt.utils.UpiUtils

class CancelTransactionApi(
    private val appContext: Context
) : BaseNetworkApi(appContext, "cancelTransaction") {

    override fun callApi(data: Any, retry: Boolean, callback: ApiBaseCallback) {
        // The cast is unchecked, so data of any other type throws ClassCastException here.
        val requestData = data as CancelApiRequest
        val url = requestData.url
        val postData = StringBuilder()
        postData.append(UpiUtils.buildQueryParam("token", requestData.token))
        postData.append(UpiUtils.buildQueryParam("action", "CancelTxn"))
        postData.append(UpiUtils.buildQueryParam("failure_reason", "Cancel"))
        var postDataString = postData.toString()
        // Drop the separator left after the last parameter
        if (postDataString[postDataString.length - 1] == '&') {
            postDataString = postDataString.substring(0, postDataString.length - 1)
        }

        val contentType = "application/x-www-form-urlencoded"
        val payuNetworkData = PayUNetworkData(
            url = url,
            postRequest = postDataString,
            contentType = contentType
        )
        // Set just before execute, so that logResponse and logError measure this request's time.
        startTime = System.currentTimeMillis()
        // The 60 second timeout applies separately to connect, write and read.
        PayUHttpClient(appContext).execute(
            "cancelTransaction",
            "Post",
            payuNetworkData,
            MainThreadCallback(this, callback),
            60L
        )
    }
}
