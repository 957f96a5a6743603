/*
 * Gathers configuration key names as compile-time string constants, so each key is written once
 * and shared by reference.
 */
package com.payu.upibolt.parser

object HybridConfigKeys {

    const val MERCHANT_NAME = "merchantName"
    const val MERCHANT_KEY = "merchantKey"
    const val PHONE = "phone"
    const val EMAIL = "email"
    const val REQUEST_ID = "requestId"
    const val PLUGIN_TYPES = "pluginTypes"
    const val IS_PRODUCTION = "isProduction"
    /**
     * The value keeps the capitalised IINs spelling, which differs in case from the constant's
     * name.
     */
    const val EXCLUDED_BANKS_IINS = "excludedBanksIINs"
    const val ISSUING_BANKS = "issuingBanks"
    const val API_FAILURE_CALLBACK = "apiFailureCallback"


}
