package com.payu.upibolt.payUAxisImpl

import com.olive.upi.transport.model.sdk.SDKHandshake
import org.json.JSONObject

/** Builds the Olive handshake from the server token request and the merchant auth token it was answered with. */
class AuthTokenManager(
    private val request: JSONObject,
    val handshakeHandler: SdkHandshakeHandler,
    val errorHandler: SdkErrorHandler
) {
    fun buildHandshake(response: String, txnId: String): SDKHandshake = SDKHandshake(
        request.getString("merchId"),
        txnId,
        request.getString("mobilenumber"),
        request.getString("deviceId"),
        response
    )
}
