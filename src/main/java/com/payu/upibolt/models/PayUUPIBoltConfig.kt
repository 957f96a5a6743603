/*
 * Holds the settings a caller supplies for UPI Bolt: merchant key, environment flag, plugin types,
 * reference id, issuing banks and an optional failure callback.
 */
package com.payu.upibolt.models

import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.listeners.ApiFailedCallback

data class PayUUPIBoltConfig(
    val merchantKey: String,
    var email: String? = null,
    var isProduction: Boolean = true,
    val pluginTypes: List<PluginType>,
    var refId: String,
    val issuingBanks: List<String>? = null,
    val apiFailureCallback: ApiFailedCallback? = null
)
