// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model

// On status "ERROR", result holds the error message
class PostData(val status: String?, val code: Int, val result: String?)
