// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model

class PgDetailsRequest(val merchantKey: String, val pg: String, var hash: String? = null)
