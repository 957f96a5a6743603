package com.payu.upibolt.payUHDFCImpl

import com.payu.upibolt.utils.UpiUtils
import com.payu.upiboltcore.PayUUPIPlugin
import kotlin.jvm.internal.Ref

// invoke() fetches the registered mobile number from the SDK and, if present, normalizes it in place.
class RegisteredMobileFetcher(
  private val mobileRef: Ref.ObjectRef<String?>,
  private val plugin: PayUHDFCUpiPluginBase,
) : () -> Unit {
  override fun invoke() {
    mobileRef.element = PayUUPIPlugin.getRegisteredMobileNumber(plugin.activity)
    if (!mobileRef.element.isNullOrEmpty()) {
      mobileRef.element = UpiUtils.normalizeMobileNumber(mobileRef.element ?: "")
    }
  }
}
