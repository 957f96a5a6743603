/*
 * Checks that parseMapToConfig turns a hybrid map keyed by HybridConfigKeys into a
 * PayUUPIBoltConfig. It also checks that a missing merchant key yields an error text and no
 * config.
 */
package com.payu.upibolt.parser

import com.payu.commonmodelssdk.enums.PluginType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HybridParamParserTest {

    private val hybridConfig = mapOf<String, Any>(
        HybridConfigKeys.MERCHANT_KEY to "smsplus",
        HybridConfigKeys.EMAIL to "buyer@example.com",
        HybridConfigKeys.IS_PRODUCTION to false,
        HybridConfigKeys.REQUEST_ID to "req-42",
        HybridConfigKeys.PLUGIN_TYPES to arrayListOf("BHIM", "HDFC"),
        HybridConfigKeys.ISSUING_BANKS to listOf("508534"),
    )

    @Test
    fun parseMapToConfigTurnsAHybridMapIntoTheConfig() {
        val (error, config) = HybridParamParser.parseMapToConfig(hybridConfig)

        assertNull(error)
        assertEquals("smsplus", config!!.merchantKey)
        assertEquals("buyer@example.com", config.email)
        assertEquals(false, config.isProduction)
        assertEquals("req-42", config.refId)
        // Plugin type names become PluginType values in the same order.
        assertEquals(listOf(PluginType.BHIM, PluginType.HDFC), config.pluginTypes)
        assertEquals(listOf("508534"), config.issuingBanks)
    }

    @Test
    fun parseMapToConfigNamesTheMissingMerchantKey() {
        // The map without its merchant key entry. The error comes first in the returned pair and
        // the config second.
        val (error, config) = HybridParamParser.parseMapToConfig(hybridConfig - HybridConfigKeys.MERCHANT_KEY)

        assertEquals("merchantKey cannot be null", error)
        assertNull(config)
    }
}
