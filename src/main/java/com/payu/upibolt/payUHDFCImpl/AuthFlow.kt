package com.payu.upibolt.payUHDFCImpl

import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.enums.UpiHashCommand
import com.payu.commonmodelssdk.model.PgDetailsRequest
import com.payu.upibolt.models.PayUUPIBoltConfig
import com.payu.upibolt.utils.UpiAuthHeaderHelper
import com.payu.upibolt.utils.UpiSdkState

/**
 * Auth pipeline:
 *   Step 0  AuthFlow          — builds the HDFCAuthToken hash payload, asks the host app for a hash
 *   Step 1  HashGeneratedHandler — receives the hash, asks for an AuthToken
 *   Step 2  AuthTokenCallback — receives the token/expiry, advances to Step 3
 *   Step 3  SdkInitCallback   — calls PayUUPIPlugin.initPayUSDK
 *   Terminal SdkErrorCallback — forwards auth/token errors to the caller
 */
// Step 0 of the auth pipeline: ask the host app for the hash.
class AuthFlow(
  val context: FragmentActivity,
  val sdkInitParams: PayUUPIBoltConfig,
  val pgDetails: PgDetailsRequest,
  val onSuccess: SdkInitCallback,
  val onFailure: SdkErrorCallback,
) {
  init {
    val hashObject =
      UpiAuthHeaderHelper.getUPIHashString(
        UpiHashCommand.HDFCAuthToken,
        null,
        sdkInitParams.merchantKey,
        sdkInitParams.email,
      )
    UpiSdkState.hashGenerationListener?.generateHash(hashObject, HashGeneratedHandler(this))
  }
}
