/*
 * Turns a raw gateway-details response into one PgDetails entry for the requested gateway and
 * hands it, or an error, to the callback. onSuccess parses the text as JSON, looks up the result
 * map by the request's pg in upper case, then picks one mode entry by priority. Every outcome is
 * posted to the main looper, so the callback runs on the main thread whichever thread calls
 * onSuccess or onFailure. onFailure forwards the network error code and message unchanged.
 */
package com.payu.upibolt.network

import android.os.Handler
import android.os.Looper
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.commonmodelssdk.model.PgDetails
import com.payu.commonmodelssdk.model.PgDetailsRequest
import com.payu.commonmodelssdk.model.PgDetailsResponseParser
import org.json.JSONObject

internal class PgDetailsResponseHandler(
    private val request: PgDetailsRequest,
    private val enabledApi: UpiBoltEnabledApi,
    private val callback: ApiBaseCallback,
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        // Any exception from JSON parsing or the parser becomes error code 1 with the raw text as
        // message, and the return stops onSuccess so nothing else is delivered.
        val parsedResponse = try {
            val jsonObject = JSONObject(response.toString())
            PgDetailsResponseParser.getPgDetailsResponseFromJSON(request.merchantKey, jsonObject)
        } catch (e: Exception) {
            reportError(1, response.toString())
            return
        }
        // Upper-casing the requested pg lets "upi" match a "UPI" key; when no key matches, control
        // falls through to the error at the end.
        if (parsedResponse.result.keys.contains(request.pg.uppercase())) {
            val pgDetailsResult = parsedResponse.result[request.pg.uppercase()]
            val pgDetails = pgDetailsResult?.pgDetails
            // A matching key whose result or details map is null is treated the same as a missing
            // key.
            if (pgDetailsResult == null || pgDetails == null) {
                reportError(104, "UPI Bolt not supported")
                return
            }
            pgDetails.apply {
                // Prefer the in-app mode, then UPI, then intent, else the default entry
                val pgDetails =
                    if (keys.contains("INAPP")) {
                        this["INAPP"]
                    } else if (keys.contains("UPI")) {
                        this["UPI"]
                    } else if (keys.contains("INTENT")) {
                        this["INTENT"]
                    } else {
                        // The fallback key is lower case, unlike the other three; if none of the
                        // four keys exists this yields null and leads to the error below. Example:
                        // keys UPI and INTENT pick the UPI entry.
                        this["default"]
                    }
                if (pgDetails != null) {
                    // The return here keeps the error below from also being reported after a
                    // success.
                    Handler(Looper.getMainLooper()).post { deliverDetails(callback, pgDetails) }
                    return
                }
                reportError(104, "UPI Bolt not supported")
                return
            }
        }
        // Reached only when the gateway key is absent, because every path inside the match
        // returns.
        reportError(104, "UPI Bolt not supported")
    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        reportError(errorCode, errorMessage)
    }

    companion object {
        private fun deliverDetails(callback: ApiBaseCallback, details: PgDetails) {
            callback.onApiSuccess(details)
        }

        private fun deliverError(callback: ApiBaseCallback, errorCode: Int, errorMessage: String) {
            callback.onApiError(errorCode, errorMessage)
        }
    }

    /**
     * Posting errors to the main looper keeps them on the same thread as successful deliveries.
     */
    private fun reportError(errorCode: Int, errorMessage: String) {
        Handler(Looper.getMainLooper()).post { deliverError(callback, errorCode, errorMessage) }
    }

}
