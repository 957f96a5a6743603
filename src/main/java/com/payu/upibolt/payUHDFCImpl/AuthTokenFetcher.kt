package com.payu.upibolt.payUHDFCImpl

import androidx.fragment.app.FragmentActivity

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.ApiCallbacks
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.commonmodelssdk.model.PgDetailsRequest
import com.payu.upibolt.network.PayUHttpClient
import com.payu.upibolt.utils.UpiAuthHeaderHelper
import com.payu.upibolt.utils.UpiSdkState

/**
 * Implementation of [ApiCallbacks] that fetches the auth token from the token endpoint
 * using the hash carried by the [PgDetailsRequest].
 */
class AuthTokenFetcher(private val activity: FragmentActivity) : ApiCallbacks {

    override fun callApi(params: Any, isProduction : Boolean, callback: ApiBaseCallback) {
        // Any params other than a PgDetailsRequest throws ClassCastException here.
        val request = params as PgDetailsRequest

        val hash = request.hash
        // A null or empty hash sends no request; the caller gets error 101 instead.
        if (hash.isNullOrEmpty()) {
            // The error is posted to the main looper, so the callback runs after callApi returns
            // and on the main thread, never from inside this call.
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                sendHashMissingError(callback)
            }
            return
        }

        val url: String = if (isProduction) {
            "https://api.upi-gateway.example/upi-plugin/v1/token"
        } else {
            "https://sandbox.upi-gateway.example/upi-plugin/v1/token"
        }

        // Setup headers
        val headers: HashMap<String, String> = UpiAuthHeaderHelper.getAuthHeader(hash, request.merchantKey).apply {
            // Added after the auth headers, so a DeviceInfo entry from the helper would be
            // replaced.
            put("DeviceInfo", buildDeviceInfo())
        }

        // Construct request data
        val networkData = PayUNetworkData(
            url = url,
            getRequest = HashMap(),
            headerMap = headers,
            contentType = "application/json"
        )

        // Execute the GET request
        val payUHttpClient = PayUHttpClient(activity)
        payUHttpClient.execute(
            "",
            "GET",
            networkData,
            AsyncResponseAdapter(callback),
            60L
        )
    }

    companion object {
        /**
         * Sends a "Hash is missing" error to the callback.
         *
         * @param callback The [ApiBaseCallback] to deliver the error through.
         */
        private fun sendHashMissingError(callback: ApiBaseCallback) {
            callback.onApiError(101, "Hash is missing")
        }

        /**
         * Builds the device info header string to be sent with the auth request.
         *
         * Format: `"<mobileNumber>|<appId>"`
         *
         * @return The formatted device info string.
         */
        private fun buildDeviceInfo(): String {
            return UpiSdkState.getMobileNumber() + "|" + UpiSdkState.appId
        }
    }
}
