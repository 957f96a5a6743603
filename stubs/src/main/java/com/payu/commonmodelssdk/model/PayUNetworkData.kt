// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model

class PayUNetworkData(
    val url: String,
    val postRequest: String? = null,
    val getRequest: Map<String, String>? = null,
    val headerMap: Map<String, String>? = null,
    val contentType: String = "application/x-www-form-urlencoded"
)
