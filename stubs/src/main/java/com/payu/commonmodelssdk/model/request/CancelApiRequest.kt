// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model.request

class CancelApiRequest(val token: String, val url: String)
