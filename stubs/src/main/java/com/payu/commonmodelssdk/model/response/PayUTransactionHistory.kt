// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model.response

data class PayUTransactionHistory(
    val clientTxnId: String? = null,
    val amount: String? = null,
    val mode: String? = null,
    val payTo: String? = null,
    val txnId: String? = null,
    val bankTxnId: String? = null,
    val txnDate: String? = null,
    val txnStatus: String? = null,
    val senderMobile: String? = null,
    val senderName: String? = null,
    val status: String? = null,
    val ticketNo: String? = null,
    val createdDate: String? = null
)
