/*
 * Builds and sends one OkHttp request from a PayUNetworkData, logging a request event first. A
 * POST sends postRequest as the body, while any other method appends the getRequest entries to the
 * url as a query string. A new OkHttpClient is built for every call, with the same timeout for
 * connect, write and read. The enqueued call is added to UpiSdkState.pendingRequests, and
 * NetworkCallback removes it once it finishes.
 */
package com.payu.upibolt.network

import android.content.Context
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.upibolt.utils.AnalyticsUtils
import com.payu.upibolt.utils.UpiSdkState
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class PayUHttpClient(private val context: Context) {

    private var call: Call? = null

    fun execute(
        requestType: String,
        httpMethod: String,
        payUNetworkData: PayUNetworkData,
        callback: PayUAsyncTaskResponse,
        durationInSec: Long
    ) {
        val requestInfo = buildRequestLog(requestType, httpMethod, payUNetworkData)
        AnalyticsUtils.logEventNameForKibana(
            context = context,
            eventName = "PAYU_Bolt_API:$requestType",
            eventData = requestInfo,
            indexName = "SDK_PAYU_Request",
            eventType = AnalyticsUtils.EventType.Info
        )

        val body = payUNetworkData.postRequest

        // A null or empty POST body fails with code 1 and returns before any client is built.
        if (httpMethod == "Post" && (body.isNullOrEmpty())) {
            callback.onFailure(
                1, "Mandatory param missing "
            )
            return
        }

        val client: OkHttpClient = OkHttpClient.Builder().connectTimeout(
            durationInSec, TimeUnit.SECONDS
        ).writeTimeout(durationInSec, TimeUnit.SECONDS).readTimeout(
            durationInSec, TimeUnit.SECONDS
        ).build()

        val mediaType = payUNetworkData.contentType.toMediaType()

        val request = Request.Builder().apply {
            addHeader("Content-Type", payUNetworkData.contentType)
            if (httpMethod == "Post") {
                val requestBody = payUNetworkData.postRequest?.toRequestBody(mediaType)
                if (requestBody != null) {
                    post(requestBody)
                } else {
                    callback.onFailure(
                        1, "Mandatory param missing "
                    )
                }
                url(payUNetworkData.url)
            } else {
                // Each entry becomes key=value&, so a=1 and b=2 give a=1&b=2& and dropLast removes
                // the trailing &; with no entries the url ends in a bare ?.
                var postParams = ""
                payUNetworkData.getRequest?.forEach { param ->
                    postParams += param.key + "=" + param.value + "&"
                }

                url(payUNetworkData.url + "?" + postParams.dropLast(1))
            }
            payUNetworkData.headerMap?.forEach { headerMap ->
                addHeader(headerMap.key, headerMap.value)
            }
            // Tags the request with requestType so it can be identified by name.
            tag(requestType)
        }.build()

        // Track the call while it is in flight
        call = client.newCall(request)
        call?.let {
            // Kept here until NetworkCallback removes it on success or failure.
            UpiSdkState.pendingRequests.add(it)
        }

        call?.enqueue(NetworkCallback(callback))
    }

    companion object {
        fun buildRequestLog(
            requestType: String,
            httpMethod: String,
            payUNetworkData: PayUNetworkData
        ): String {
            var postedPayload = ""
            // Only authToken requests get a payload prepared by AnalyticsUtils, and the method
            // check below clears it again unless the method is Post.
            if (requestType == "authToken") {
                postedPayload = AnalyticsUtils.prepareAuthTokenParamsJson(payUNetworkData.postRequest)
            }
            val baseUrl = payUNetworkData.url
            if (httpMethod != "Post") {
                postedPayload = ""
            }
            // For example, a GET to u logs "SDK_PAYU_RequestURL: u HttpMethod:Get".
            return "SDK_PAYU_RequestURL: $baseUrl ${postedPayload}HttpMethod:$httpMethod"
        }
    }
}
