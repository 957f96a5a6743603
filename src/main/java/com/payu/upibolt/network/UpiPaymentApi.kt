/*
 * Submits a UPI payment request to the payment endpoint and reports its outcome through the given
 * callback. It checks the hash, then has PostDataManager build the form-encoded parameters for the
 * "INAPP" flow. If that step reports an error, the call stops there. Otherwise it appends the
 * server-to-server flag and posts to the production or test host, and StatusResponseHandler turns
 * the reply into callback events.
 */
package com.payu.upibolt.network

import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.PostDataManager
import com.payu.commonmodelssdk.enums.UpiHashCommand
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.commonmodelssdk.model.PostData
import com.payu.commonmodelssdk.model.request.PayUUPIParams

internal class UpiPaymentApi(context: FragmentActivity) : BaseNetworkApi(context, "pay") {

    override fun callApi(
        params: Any,
        isProduction: Boolean,
        callback: ApiBaseCallback
    ) {
        val request = params as PayUUPIParams
        // A null or empty hash is rejected with code 101, so nothing is built or sent.
        if (request.hash.isNullOrEmpty()) {
            callback.onApiError(101, "Hash is missing")
            return
        }

        // The check above guarantees a non-empty hash here, so the empty-string fallback only
        // satisfies the nullable type.
        val hash = request.hash ?: ""
        val hashCommand = UpiHashCommand.PaymentHash
        request.hash = hash
        // hashCommand is fixed to PaymentHash, so postData always comes from getPaymentPOstParams.
        val postData = when (hashCommand) {
            UpiHashCommand.PaymentHash -> {
                PostDataManager.getPaymentPOstParams(request, "INAPP")
            }
            else -> null
        } as PostData
        // The status match ignores case, so "error" also stops the call; a null result is passed
        // on as an empty message.
        if (postData.status.equals("ERROR", true)) {
            callback.onApiError(postData.code, postData.result ?: "")
            return
        }
        val url = if (isProduction) {
            "https://secure.payu.in/_payment"
        } else {
            "https://pp30secure.payu.in/_payment"
        }
        // Marks the payment request for the server-to-server flow
        val body = "${postData.result}&txn_s2s_flow=2"
        val networkData = PayUNetworkData(url = url, postRequest = body)
        // The method string is "Post", and the reply is handed to StatusResponseHandler along with
        // this API and the callback.
        PayUHttpClient(context).execute(
            "pay",
            "Post",
            networkData,
            StatusResponseHandler(this, callback),
            60L,
        )
    }

}
