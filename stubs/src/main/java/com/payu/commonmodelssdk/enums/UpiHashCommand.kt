// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.enums

enum class UpiHashCommand(val hashName: String) {
    PaymentHash("payment_hash"),
    PgDetails("pg_details_hash"),
    HDFCAuthToken("hdfc_auth_token_hash"),
    VerifyPayment("verify_payment_hash")
}
