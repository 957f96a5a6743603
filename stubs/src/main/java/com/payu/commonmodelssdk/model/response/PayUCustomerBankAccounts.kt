// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model.response

data class PayUCustomerBankAccounts(
    val bankName: String? = null,
    val bankCode: String? = null,
    val bankAccounts: PayUAccountDetail
)
