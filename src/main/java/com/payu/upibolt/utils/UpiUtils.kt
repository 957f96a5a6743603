/*
 * Provides helpers for the UPI flow: a device identifier, a readiness check, mobile-number cleanup
 * and masking, class probing, and query-string fragments. checkUpiBoltAvailability reads shared
 * UpiSdkState values and calls isClassAvailable to confirm that plugin libraries can be loaded at
 * runtime. The other helpers keep no state.
 */
package com.payu.upibolt.utils

import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.enums.PluginType
import java.util.UUID

object UpiUtils {


    fun getDeviceId(context: FragmentActivity): String? {
        // Reads ANDROID_ID first. If it is null or empty, a random UUID without dashes (32 hex
        // characters) is used instead, so in that case the value changes on every call.
        var deviceId: String? =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "")
        }

        return deviceId
    }

    fun checkUpiBoltAvailability(): Pair<Boolean, String?> {

        // Checks run in order and the first match decides. For the first four checks, a false
        // result carries the offending null or empty value. For the later checks, it carries a
        // label instead.
        return when {
            UpiSdkState.appId.isNullOrEmpty() -> Pair(false, UpiSdkState.appId)
            UpiSdkState.upiConfig?.merchantKey.isNullOrEmpty() -> {
                Pair(false, UpiSdkState.upiConfig?.merchantKey)
            }

            UpiSdkState.subscriptionId.isNullOrEmpty() -> {
                Pair(false, UpiSdkState.subscriptionId)
            }

            UpiSdkState.getMobileNumber().isNullOrEmpty() -> {
                Pair(false, UpiSdkState.getMobileNumber())
            }

            UpiSdkState.pluginType == PluginType.AXIS && !(isClassAvailable("com.olive.upi.OliveUpiManager") && isClassAvailable(
                "com.payu.upiboltaxiswrapper.Test"
            ) && isClassAvailable("org.npci.upi.security.services.CLServices")) -> Pair(
                false,
                "runtime dependency ${PluginType.AXIS.name}"
            )

            (UpiSdkState.pluginType == PluginType.HDFC || UpiSdkState.pluginType == PluginType.BHIM) && !(isClassAvailable(
                "com.payu.upiboltcore.PayUUPIPlugin"
            ) && isClassAvailable("org.npci.upi.security.services.CLServices")) -> Pair(
                false,
                "runtime dependency ${PluginType.HDFC.name}"
            )

            // BHIM reaches this check only after passing the dependency check above, and it also
            // needs at least one issuing bank.
            UpiSdkState.pluginType == PluginType.BHIM && UpiSdkState.upiConfig?.issuingBanks.isNullOrEmpty() -> Pair(
                false,
                "issuing bank"
            )

            else -> Pair(true, null)
        }
    }

    @JvmStatic
    fun normalizeMobileNumber(mobileNumber: String): String {
        // Spaces are stripped first. For example, "98765 43210" becomes "919876543210", and
        // "+919876543210" loses its plus sign.
        return mobileNumber.replace(" ", "").trim()
            .let { cleaned ->
                when {
                    cleaned.length == 10 -> "91" + cleaned
                    cleaned.startsWith("+") -> cleaned.substringAfter("+")
                    else -> cleaned
                }
            }
    }

    fun maskLastFiveDigits(value: String?): String? {
        // Keeps only the last five characters behind two asterisks, so "9876543210" becomes
        // "**43210". A null value or a string shorter than five characters is returned unchanged.
        return value?.takeIf { it.length >= 5 }?.let {
            "**" + it.substring(it.length - 5)
        } ?: value
    }

    internal fun isClassAvailable(className: String): Boolean {
        // An empty name returns false without a lookup. Any Exception from loading, such as
        // ClassNotFoundException, is logged and returns false.
        return try {
            if (className.isNotEmpty()) {
                UpiUtils::class.java.classLoader?.loadClass(className)
                return true
            }
            false
        } catch (e: Exception) {
            Log.d("AnalyticsUtils", "isSdkAvailable ${e.message}")
            false
        }
    }

    fun buildQueryParam(key: String, value: String): String {
        // Each pair ends with "&", so joined pairs leave a trailing ampersand. The key and value
        // are not encoded.
        return "$key=$value&"
    }

}
