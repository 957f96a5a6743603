/*
 * Runs once an auth token is ready: it gathers init values from the config and from UpiSdkState,
 * then starts PayUUPIPlugin.initPayUSDK, passing the plugin itself as the last argument.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.ApiFailedCallback
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.upibolt.models.PayUUPIBoltConfig
import com.payu.upibolt.utils.UpiSdkState
import com.payu.upiboltcore.PayUUPIPlugin
import com.payu.upiboltcore.models.PayUPluginInitParams

// Step 3 of the auth pipeline: auth token ready → PayUUPIPlugin.initPayUSDK.
class SdkInitCallback(
  private val plugin: PayUHDFCUpiPluginBase,
  private val config: PayUUPIBoltConfig,
  private val otpVerification: OTPVerificationInterface?,
  private val apiFailedCallback: ApiFailedCallback?,
) : (String, Boolean) -> Unit {
  /**
   * The Boolean is ignored; AuthTokenCallback always passes true here.
   */
  override fun invoke(
    authToken: String,
    @Suppress("UNUSED_PARAMETER") hashGenerated: Boolean,
  ) {
    plugin.startTime = System.currentTimeMillis()
    // The id is a fixed prefix plus the current epoch millis, so two inits in the same millisecond
    // get the same id.
    val txnId = "payUinit_${System.currentTimeMillis()}"
    val merchantKey = config.merchantKey
    // A missing appId, subscriptionId, mobile number or email is sent as an empty string, never
    // null.
    val appId = UpiSdkState.appId ?: ""
    val subscriptionId = UpiSdkState.subscriptionId ?: ""
    val mobileNumber = UpiSdkState.getMobileNumber() ?: ""
    val email = config.email ?: ""
    val refId = config.refId
    val isProduction = config.isProduction
    val pluginTypes = config.pluginTypes
    val otp = otpVerification
    // Without an OTP interface the SDK init is skipped and neither callback is invoked, so the
    // caller gets no response.
    if (otp != null) {
      PayUUPIPlugin.initPayUSDK(
        plugin.activity,
        PayUPluginInitParams(
          merchantKey,
          appId,
          subscriptionId,
          mobileNumber,
          email,
          refId,
          txnId,
          isProduction,
          pluginTypes,
          otp,
          apiFailedCallback,
        ),
        authToken,
        plugin,
      )
    }
  }
}
