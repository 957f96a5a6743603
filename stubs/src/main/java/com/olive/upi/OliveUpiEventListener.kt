// Stand-in for Axis Bank's Olive UPI SDK listener (com.olive.upi), written from its callers here; the real SDK can't be had.
package com.olive.upi

interface OliveUpiEventListener {
    fun onSuccessResponse(reqType: Int, data: Any?)

    fun onFailureResponse(reqType: Int, errorCode: String, errorMessage: String)
}
