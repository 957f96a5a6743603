// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model.request

class PayUUPIParams(
    val key: String?,
    val email: String?,
    val mobile: String?,
    var hash: String?,
    val pluginType: String?,
    val params: PayUUPIBoltPaymentParams?
)
