// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.constants

import android.Manifest

object PayUUpiConstant {
    val PERMISSIONS: Map<String, String> = mapOf(
        Manifest.permission.READ_PHONE_STATE to "read the device SIMs",
        Manifest.permission.READ_PHONE_NUMBERS to "read the SIM phone numbers",
        Manifest.permission.SEND_SMS to "send the device binding SMS"
    )
}
