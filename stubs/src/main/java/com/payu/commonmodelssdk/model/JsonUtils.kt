// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model

import org.json.JSONObject

internal fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)
