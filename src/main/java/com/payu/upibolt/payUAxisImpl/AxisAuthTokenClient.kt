/*
 * Sends a POST request for a server token to the production or test endpoint, chosen by a flag,
 * and routes the reply through a response handler to the caller's callback.
 */
package com.payu.upibolt.payUAxisImpl

import androidx.fragment.app.FragmentActivity

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.upibolt.network.BaseNetworkApi
import com.payu.upibolt.network.PayUHttpClient

class AxisAuthTokenClient(context: FragmentActivity) :
    BaseNetworkApi(context, "authToken") {

    override fun callApi(jsonObject: Any, useProduction: Boolean, callback: ApiBaseCallback) {
        // A false useProduction selects the test host, and both hosts share the same servertoken
        // path.
        val env = if (useProduction)
                "https://pingupi.axisbank.co.in/v1/v2/sdk/servertoken"
            else
                "https://upiuat.axisbank.co.in/v1/v2/sdk/servertoken"

        val payUNetworkData = PayUNetworkData(
            env,
            jsonObject.toString(),
            null,
            null,
            "application/json"
        )

        // Set just before the request is sent, so elapsed time counts from dispatch.
        startTime = System.currentTimeMillis()
        val handler = AuthTokenResponseHandler(this, callback)
        PayUHttpClient(context)
            .execute(
                "authToken",
                "Post",
                payUNetworkData,
                handler,
                60L
            )
    }
}
