/*
 * Asks the server whether a payment gateway supports a UPI mode, by sending a GET request to a
 * sdk-plugin endpoint. The request carries auth headers built from the request hash and merchant
 * key, and a body naming mode UPI and the gateway. The reply goes to PgDetailsResponseHandler,
 * which also receives the original request and the caller's callback.
 */
package com.payu.upibolt.network

import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.commonmodelssdk.model.PgDetailsRequest
import com.payu.upibolt.utils.UpiAuthHeaderHelper

internal class UpiBoltEnabledApi(context: FragmentActivity) :
    BaseNetworkApi(context, "isUpiBoltEnabled") {

    override fun callApi(
        params: Any,
        isProduction: Boolean,
        callback: ApiBaseCallback
    ) {
        // The cast throws ClassCastException if params is any other type.
        val request = params as PgDetailsRequest
        val hash = request.hash
        // A null hash ends the call with code 101 before any header or network work.
        if (hash == null) {
            callback.onApiError(101, "Hash is missing")
            return
        }
        // The isProduction flag picks the production or test host; the path is the same for both.
        val endPoint = if (isProduction) {
            "https://info.payu.in/payment-mode/v1/sdk-plugin"
        } else {
            "https://pp30info.payu.in/payment-mode/v1/sdk-plugin"
        }

        val headerMap = UpiAuthHeaderHelper.getAuthHeader(hash, request.merchantKey)
        // The gateway name is uppercased, so "hdfc" is sent as "HDFC".
        val bodyMap = HashMap(
            mapOf(
                "mode" to "UPI",
                "pg" to request.pg.uppercase(),
            )
        )
        val networkData = PayUNetworkData(endPoint, null, bodyMap, headerMap, "application/json")
        PayUHttpClient(context)
            .execute(
                "isUpiBoltEnabled",
                "GET", networkData,
                PgDetailsResponseHandler(request, this, callback),
                60L
            )
    }

}
