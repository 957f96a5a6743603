// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model.response

import com.payu.commonmodelssdk.model.stringOrNull
import org.json.JSONObject

class InitiatePaymentResponse(
    var token: String?,
    var returnUrl: String?,
    val merchantName: String?,
    val merchantVpa: String?,
    val referenceId: String?
) {
    companion object {
        /** Reads PayU's _payment answer {"status": 1, "result": {"token", "returnUrl", "merchantName", "merchantVpa", "referenceId"}}. */
        @JvmStatic
        fun getInitiatePaymentResponse(response: String): InitiatePaymentResponse {
            val result = JSONObject(response).optJSONObject("result") ?: JSONObject()
            return InitiatePaymentResponse(
                result.stringOrNull("token"),
                result.stringOrNull("returnUrl"),
                result.stringOrNull("merchantName"),
                result.stringOrNull("merchantVpa"),
                result.stringOrNull("referenceId")
            )
        }
    }
}
