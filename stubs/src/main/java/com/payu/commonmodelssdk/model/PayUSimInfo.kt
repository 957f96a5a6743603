// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model

data class PayUSimInfo(
    val mobileNumber: String,
    val slotIndex: String?,
    val subscriberId: String,
    val carrierName: String?
)
