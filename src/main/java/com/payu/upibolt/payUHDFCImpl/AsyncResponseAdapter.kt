package com.payu.upibolt.payUHDFCImpl

import android.os.Handler
import android.os.Looper
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import org.json.JSONException
import org.json.JSONObject

/**
 * Adapts a PayUAsyncTaskResponse to the ApiBaseCallback contract.
 *
 * onSuccess: extract the "result" JSONObject from the response and deliver it on the main thread.
 * onFailure: pass through the error code and message, delivered on the main thread.
 */
class AsyncResponseAdapter(
  private val callback: ApiBaseCallback,
) : PayUAsyncTaskResponse {
  companion object {
    @JvmStatic
    internal fun dispatchSuccess(
      callback: ApiBaseCallback,
      authTokenJsonObject: JSONObject,
    ) = callback.onApiSuccess(authTokenJsonObject)

    @JvmStatic
    internal fun dispatchError(
      callback: ApiBaseCallback,
      code: Int,
      message: String,
    ) = callback.onApiError(code, message)
  }

  override fun onSuccess(response: Any) {
    val mainHandler = Handler(Looper.getMainLooper())
    try {
      val authTokenJsonObject =
        JSONObject(response.toString()).getJSONObject("result")
      mainHandler.post { dispatchSuccess(callback, authTokenJsonObject) }
    } catch (e: JSONException) {
      postError(1, "AuthToken is invalid")
    }
  }

  override fun onFailure(
    code: Int,
    errorMessage: String,
  ) = postError(code, errorMessage)

  private fun postError(
    code: Int,
    msg: String,
  ) {
    val mainHandler = Handler(Looper.getMainLooper())
    mainHandler.post { dispatchError(callback, code, msg) }
  }
}
