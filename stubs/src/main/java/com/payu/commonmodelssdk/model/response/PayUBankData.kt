// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model.response

data class PayUBankData(val bankName: String? = null, val iin: String? = null, val bankCode: String? = null)
