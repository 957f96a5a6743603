/*
 * Turns the response of an asynchronous auth-token request into a callback result. onSuccess
 * parses the response text as JSON and expects a "data" object holding a non-empty
 * "merchantauthtoken". When it finds one, it logs a masked copy through the client and posts the
 * raw token to the callback. Any other shape, a JSON parse error or a transport failure goes to
 * reportError, which logs through the client and posts onApiError. Both outcomes are posted to the
 * main looper rather than delivered on the calling thread.
 */
package com.payu.upibolt.payUAxisImpl

import android.os.Handler
import android.os.Looper

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upibolt.utils.UpiUtils

import org.json.JSONException
import org.json.JSONObject

class AuthTokenResponseHandler(
    private val authTokenClient: AxisAuthTokenClient,
    private val callback: ApiBaseCallback)
    : PayUAsyncTaskResponse {

    override fun onSuccess(responseObj: Any) {
        // The handler is created up front for the success branch; error paths go through
        // reportError, which makes its own main-looper handler.
        val handler = Handler(Looper.getMainLooper())
        try {
            val json = JSONObject(responseObj.toString())

            // json.get throws JSONException when "data" is absent, so a missing key ends in the
            // catch block with code 1. A "data" value that is present but not an object reports
            // the whole response text instead.
            if (json.get("data") is JSONObject) {
                val data = json.get("data") as JSONObject

                if (data.has("merchantauthtoken")) {
                    val merchantAuthToken = data.getString("merchantauthtoken")
                    if (!merchantAuthToken.isNullOrEmpty()) {
                        // Only the masked form is logged; the unmasked token is what reaches the
                        // callback.
                        val authTokenMask = UpiUtils.maskLastFiveDigits(merchantAuthToken)?:""
                        authTokenClient.logResponse(authTokenMask)
                        handler.post { notifySuccess(callback, merchantAuthToken) }
                    } else {
                        reportError(1, merchantAuthToken ?: "AuthToken is invalid")
                    }
                } else {
                    reportError(1, "AuthToken is invalid")
                }
            } else {
                reportError(1, json.toString())
            }

        } catch (je: JSONException) {
            reportError(1, je.localizedMessage ?: "AuthToken is invalid")
        }
    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        reportError(errorCode, errorMessage)
    }

    fun reportError(errorCode: Int, errorMessage: String) {
        authTokenClient.logError(errorCode, errorMessage)
        Handler(Looper.getMainLooper()).post { notifyError(callback, errorCode, errorMessage) }
    }
    companion object {
        private fun notifySuccess(callback: ApiBaseCallback, authToken: String) {
            callback.onApiSuccess(authToken)
        }
        private fun notifyError(callback: ApiBaseCallback, errorCode: Int, errorMessage: String) {
            callback.onApiError(errorCode, errorMessage)
        }
    }
}
