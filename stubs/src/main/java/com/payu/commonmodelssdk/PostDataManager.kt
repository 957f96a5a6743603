// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk

import com.payu.commonmodelssdk.model.PostData
import com.payu.commonmodelssdk.model.request.PayUUPIParams
import java.net.URLEncoder

object PostDataManager {

    /** Builds PayU's _payment form (x-www-form-urlencoded) for a UPI payment through [bankCode]. */
    fun getPaymentPOstParams(request: PayUUPIParams, bankCode: String): PostData {
        val params = request.params
        val fields = linkedMapOf(
            "key" to request.key,
            "txnid" to params?.txnId,
            "amount" to params?.amount,
            "productinfo" to params?.productInfo,
            "firstname" to params?.firstName,
            "email" to request.email,
            "phone" to request.mobile,
            "surl" to params?.sUrl,
            "furl" to params?.fUrl,
            "udf1" to params?.udf1,
            "udf2" to params?.udf2,
            "udf3" to params?.udf3,
            "udf4" to params?.udf4,
            "udf5" to params?.udf5,
            "hash" to request.hash,
            "pg" to "UPI",
            "bankcode" to bankCode,
            "user_credentials" to params?.userCredentials,
            "tran_type" to params?.tranType,
            "ref_category" to params?.refCategory,
            "ref_url" to params?.refUrl,
            "init_mode" to params?.initMode,
            "purpose" to params?.purpose,
            "mcc" to params?.mcc
        )
        listOf("key", "txnid", "amount", "hash").firstOrNull { fields[it].isNullOrEmpty() }?.let {
            return PostData("ERROR", 1, "Mandatory param missing $it")
        }
        val form = fields.entries.joinToString("&") { (name, value) ->
            name + "=" + URLEncoder.encode(value.orEmpty(), "UTF-8")
        }
        return PostData("SUCCESS", 0, form)
    }
}
