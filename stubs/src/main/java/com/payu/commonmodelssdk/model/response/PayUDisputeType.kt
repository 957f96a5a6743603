// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model.response

data class PayUDisputeType(val type: String? = null, val description: String? = null)
