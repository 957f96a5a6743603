/*
 * Relays a token API result: success becomes a handshake passed to the manager's handshake
 * handler, and errors go to its error handler with their code and message.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.ApiBaseCallback

class AuthTokenCallback(
    private val tokenHandler: AuthTokenManager,
    private val txnId: String
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {
        val handshake = tokenHandler.buildHandshake(response.toString(), txnId)
        tokenHandler.handshakeHandler.handleHandshake(handshake)
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        tokenHandler.errorHandler.invoke(errorCode, errorMessage)
    }
}
