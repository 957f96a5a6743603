/*
 * Sends a payment verification request for one transaction ID. callApi checks the hash, picks the
 * production or test endpoint from isProduction, builds auth headers from the hash and merchant
 * key, posts a JSON body, and lets TransactionResponseHandler deliver the parsed result or error
 * to the callback.
 */
package com.payu.upibolt.network

import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.ApiCallbacks
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.commonmodelssdk.model.request.VerifyApiRequest
import com.payu.upibolt.utils.UpiAuthHeaderHelper
import org.json.JSONArray
import org.json.JSONObject

internal class VerifyPaymentApi(private val context: FragmentActivity) : ApiCallbacks {

    override fun callApi(params: Any, isProduction: Boolean, callback: ApiBaseCallback) {
        // params must be a VerifyApiRequest; any other type makes this cast throw.
        val command = params as VerifyApiRequest
        // A null or empty hash stops with code 101 before any network work, so the !! on the hash
        // below cannot throw.
        if (command.verifyPaymentHash.isNullOrEmpty()) {
            callback.onApiError(101, "Hash is missing")
            return
        }
        val url = if (isProduction) {
            "https://info.payu.in/sdk/transaction"
        } else {
            "https://pp30info.payu.in/sdk/transaction"
        }

        val headerMap = UpiAuthHeaderHelper.getAuthHeader(
            command.verifyPaymentHash!!, command.merchantKey!!
        )
        headerMap["content-type"] = "application/json"
        // The body is {"txnId":["<id>"]}, a one-element array holding the request's transaction
        // ID.
        val body = JSONObject().apply {
            put(
                "txnId",
                JSONArray().apply {
                    put(command.txnId)
                }
            )
        }.toString()
        val networkData = PayUNetworkData(
            url = url,
            postRequest = body,
            headerMap = headerMap,
            contentType = "application/json"
        )

        PayUHttpClient(context).execute(
            "verifyPayment",
            "Post",
            networkData,
            TransactionResponseHandler(callback),
            4L,
        )

    }

}
