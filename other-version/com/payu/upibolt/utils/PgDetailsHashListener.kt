/*
 * Sends the isUpiBoltEnabled request once the hash is ready. It builds a PgDetailsRequest from the
 * merchant key, b.l's name and the generated hash, logs it, and calls the API through f. A
 * PgDetailsCallback carries the same startTime, so the logged duration includes hash generation.
 */
package com.payu.upibolt.utils

import com.payu.commonmodelssdk.listeners.PayUHashGeneratedListener
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.PgDetailsRequest
import com.payu.upibolt.network.f

class PgDetailsHashListener(private val utils: CommonUtils, private val startTime: Long, private val callback: PayUUPIBoltCallBack): PayUHashGeneratedListener {
    override fun onHashGenerated(map: HashMap<String, String>) {
        // The map names the entry that holds the generated hash
        val hashType: String? = map["hashName"]
        // If b.e is null, no request is sent and the callback is never called.
        b.e?.let { config ->
            val pgDetailsRequest = PgDetailsRequest(
                config.merchantKey,
                b.l?.name ?: "",
                map[hashType]
            )
            utils.logPayUFunctionsRequest(100, utils.preparePgDetailsRequestJson(pgDetailsRequest).toString(), referenceId = utils.referenceId)
            f(utils.activity).callApi(pgDetailsRequest, false, PgDetailsCallback(startTime, utils, callback))
        }
    }
}
