package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upibolt.utils.UpiSdkState
import org.json.JSONObject

// Step 2 of the auth pipeline: parse the AuthToken API response and advance to Step 3.
class AuthTokenCallback(
  private val flow: AuthFlow,
) : ApiBaseCallback {
  override fun onApiSuccess(response: Any) {
    val responseJson = response as JSONObject
    val authToken = responseJson.optString("access_token")
    val expiresIn = responseJson.optLong("expires_in")
    if (authToken.isNullOrEmpty() || expiresIn <= 0L) {
      flow.onFailure(1, "AuthToken is invalid")
      return
    }
    // Chain → SDK init.
    flow.onSuccess.invoke(authToken, true)
    // Token expiry time, 10 seconds before the reported expiry.
    UpiSdkState.startTime = System.currentTimeMillis() + (expiresIn - 10) * 1000
  }

  override fun onApiError(
    errCode: Int,
    errorMessage: String,
  ) {
    flow.onFailure(errCode, errorMessage)
  }
}
