// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model

data class PgDetails(
    val mKey: String,
    val pgId: String,
    val pgName: String,
    val merchId: String?,
    val mcc: String?
)
