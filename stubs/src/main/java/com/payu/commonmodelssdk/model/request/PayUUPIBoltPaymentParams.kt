// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model.request

import com.payu.commonmodelssdk.model.response.PayUAccountDetail

class PayUUPIBoltPaymentParams private constructor(
    val amount: String?,
    val tranType: String?,
    val refUrl: String?,
    val txnId: String?,
    val refCategory: String?,
    val initMode: String?,
    val purpose: String?,
    val productInfo: String?,
    val firstName: String?,
    val sUrl: String?,
    val fUrl: String?,
    val udf1: String?,
    val udf2: String?,
    val udf3: String?,
    val udf4: String?,
    val udf5: String?,
    val userCredentials: String,
    val isCCTxnEnabled: Boolean,
    val accountDetail: PayUAccountDetail?,
    val mcc: String?
) {
    class Builder(
        private val amount: String? = null,
        private val tranType: String? = null,
        private val refUrl: String? = null,
        private val transactionId: String? = null,
        private val refCategory: String? = null,
        private val initMode: String? = null,
        private val purpose: String? = null,
        private val productInfo: String? = null,
        private val firstName: String? = null,
        private val sUrl: String? = null,
        private val fUrl: String? = null,
        private val udf1: String? = null,
        private val udf2: String? = null,
        private val udf3: String? = null,
        private val udf4: String? = null,
        private val udf5: String? = null,
        private val userCredentials: String = "",
        private val isCCTxnEnabled: Boolean = false,
        private val accountDetail: PayUAccountDetail? = null,
        private val mcc: String? = null
    ) {
        fun build() = PayUUPIBoltPaymentParams(
            amount, tranType, refUrl, transactionId, refCategory, initMode, purpose, productInfo,
            firstName, sUrl, fUrl, udf1, udf2, udf3, udf4, udf5, userCredentials, isCCTxnEnabled,
            accountDetail, mcc
        )
    }
}
