/*
 * Receives the generated hash for the PG details request, builds a PgDetailsRequest from the
 * merchant key, a bank key and the hash, logs it as JSON and calls the enablement API, whose reply
 * PgDetailsCallback handles with the same startTime and callback.
 */
package com.payu.upibolt.utils

import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.listeners.PayUHashGeneratedListener
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.PgDetailsRequest
import com.payu.upibolt.network.UpiBoltEnabledApi

class PgDetailsHashListener(
    private val startTime: Long,
    private val callback: PayUUPIBoltCallBack,
    private val plugin: CommonPluginImpl
) : PayUHashGeneratedListener {

    override fun onHashGenerated(map: HashMap<String?, String?>) {
        val hashKey = map["hashName"]

        // With no config set the whole block is skipped, so no API call is made and the callback
        // is never invoked.
        UpiSdkState.upiConfig?.let { config ->
            // BHIM sends its first issuing bank, other plugins send their plugin type name
            val bankKey =
                if (UpiSdkState.pluginType == PluginType.BHIM) UpiSdkState.upiConfig?.issuingBanks?.firstOrNull()
                    .orEmpty() else UpiSdkState.pluginType?.name.orEmpty()
            // The bank key falls back to an empty string when the issuing-bank list or the plugin
            // type is null; the hash is passed as looked up, even when it is null.
            val request = PgDetailsRequest(
                config.merchantKey,
                bankKey,
                map[hashKey]
            )

            val requestJson = plugin.preparePgDetailsRequestJson(request).toString()

            plugin.logPayUFunctionsRequest(
                100,
                requestJson,
                referenceId = plugin.referenceId
            )

            UpiBoltEnabledApi(plugin.activity).callApi(
                request,
                config.isProduction,
                PgDetailsCallback(startTime, callback, plugin)
            )
        }
    }
}
