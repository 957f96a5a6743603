/*
 * Reports whether an SDK session check succeeded or failed.
 */
package com.payu.upibolt.listeners

interface UpiInitiateCallback {
    fun onSDKSuccess()

    fun onSdKError(errorCode: Int, errorMessage: String?)
}
