// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model.response

data class PayUAccountDetail(
    val name: String? = null,
    val accRefNumber: String? = null,
    val ifsc: String? = null,
    val maskedAccnumber: String? = null,
    val type: String = "",
    val vpa: String? = null,
    val iin: String? = null,
    val mmid: String? = null,
    val aeba: String? = null,
    val mbeba: String? = null,
    val dLength: String? = null,
    val dType: String? = null,
    val balance: String? = null,
    val balTime: String? = null,
    val status: String? = null,
    val bankCode: String? = null,
    val formatType: String? = null,
    val atmdLength: String? = null,
    val bankName: String? = null,
    val otpdType: String? = null,
    val otpdLength: String? = null,
    val bankId: String? = null,
    val aepsFlag: String? = null,
    val refUrl: String? = null
)
