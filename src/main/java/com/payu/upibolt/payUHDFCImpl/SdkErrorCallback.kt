package com.payu.upibolt.payUHDFCImpl

import com.payu.upibolt.listeners.UpiInitiateCallback

// Terminal error step of the auth pipeline — forwards auth/token errors to the caller.
class SdkErrorCallback(
  private val callback: UpiInitiateCallback,
) : (Int, String) -> Unit {
  override fun invoke(
    code: Int,
    errorMessage: String,
  ) {
    callback.onSdKError(code, errorMessage)
  }
}
