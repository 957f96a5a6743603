/*
 * Turns OkHttp results into PayUAsyncTaskResponse calls and removes the finished call from
 * UpiSdkState.pendingRequests afterwards. A transport failure maps to code 102 with a generic
 * message, and a 200 passes the body on as success. Other codes report the server's message field,
 * falling back to msg, or to the HTTP reason phrase when there is no body.
 */
package com.payu.upibolt.network

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upibolt.utils.UpiSdkState
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class NetworkCallback(private val responseCallback: PayUAsyncTaskResponse) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        responseCallback.onFailure(
            102, "Something went wrong, please try again"
        )
        UpiSdkState.pendingRequests.remove(call)
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.code == 200) {
            // An OkHttp body can be read only once, so it is read a single time into json.
            val json = response.body?.string()
            if (json != null) responseCallback.onSuccess(json)
            else responseCallback.onFailure(response.code, response.message)
        } else {
            try {
                val json = response.body?.string()
                if (json != null) {
                    val jsonObject = JSONObject(json)
                    val message = if (jsonObject.has("message")) {
                        jsonObject.optString("message")
                    } else {
                        jsonObject.optString("msg")
                    }
                    responseCallback.onFailure(response.code, message)
                } else {
                    responseCallback.onFailure(response.code, response.message)
                }
            } catch (e: Exception) {
                // Reached when the body is not valid JSON, for example an HTML error page.
                responseCallback.onFailure(response.code, response.message)
            }
        }
        UpiSdkState.pendingRequests.remove(call)
    }
}
