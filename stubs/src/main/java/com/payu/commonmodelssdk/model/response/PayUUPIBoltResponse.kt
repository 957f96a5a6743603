// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model.response

class PayUUPIBoltResponse(
    var responseType: Int,
    var code: Int,
    var message: String? = null,
    var result: Any? = null,
    var referenceId: String? = null
)
