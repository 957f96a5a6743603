// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model.request

import android.content.Context

class VerifyApiRequest(
    context: Context,
    val merchantKey: String?,
    val txnId: String,
    val verifyPaymentHash: String?
)
